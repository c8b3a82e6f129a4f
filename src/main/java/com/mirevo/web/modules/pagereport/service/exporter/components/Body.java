/*
 * Renders a report body container as HTML and renders its children inside it. Identity and type
 * properties plus an inline style are set on the body template. The style joins the object's own
 * style, the geom rectangle and visible overflow. Each child is turned into a Component and
 * rendered into a separate buffer, which is then inserted as the reportBody property. Any failure
 * becomes a WRException with the body error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.JRObjectResult;

public class Body extends ComponentBase {
    public Body(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Body.class.getName()));

            DSBody dsBody = (DSBody) dsObj;
            String className = ctx.getCssName(dsBody);
            String dsStyle = ExportHelper.getStyle(dsBody, ctx);
            String dsPos = ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH());
            // The style value is the object's style, then the rectangle, then ";overflow:visible",
            // so children are not clipped at the body's edges.
            String cssStyle = ExportHelper.wrapKeyValuePair("style", dsStyle + dsPos + ";overflow:visible", "=");


            setProperty("bodyCSSClass", className);
            setProperty("bodyID", ExportHelper.prefixNaming(dsBody.getTemplate().getInstName()));
            setProperty("objType", "dsbody");
            setProperty("compType", String.valueOf(dsBody.getObjectType()));
            setProperty("bodydsid", ctx.getDSId(dsBody));
            setProperty("bodyStyle", cssStyle);
            setProperty("panelInstName", "");
            setProperty("isRSZY", "TRUE");

            // Children render into their own buffer so their HTML lands inside the body template
            // rather than straight into the caller's buffer.
            RenderBuffer child = new RenderBuffer();
            Vector children = dsBody.getChildren();
            int count = children.size();
            for (int i = 0; i < count; i++) {
                // Each child is resolved through getRealObject before a component is created.
                // Children for which createComponent gives null are skipped.
                JRObjectResult grandchild = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
                Component comp = ExportHelper.createComponent(grandchild, ctx);
                if (comp != null) {
                    // Z-index counts down from the child count: with 3 children they get 3, 2 and
                    // 1, so earlier children stack above later ones.
                    comp.setZIndex(count - i);
                    comp.render(child);
                }
            }
            setProperty("reportBody", child.toString());
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_BODY, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return "dsbody";
    }
}
