/*
 * Renders a tabular container: it fills the template with the container's identity, CSS class and
 * an inline style built from its style, geometry and z-index, then renders each child through
 * ExportHelper.createComponent into the tabularCells property. Ad hoc, non-RSD output adds resize
 * flags and may mark the container movable. An optional container border is drawn as a one-pixel
 * frame around the geometry; otherwise its view is hidden.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

public class Tabular extends ComponentBase {
    public Tabular(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer strBuf) throws WRException {
        beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Tabular.class.getName()));

            DSTabular tab = (DSTabular) dsObj;

            String instName = tab.getTemplate().getInstName();
            String objType = "tabular";
            String dsId = ctx.getDSId(tab);
            // geom is inherited; the same values feed both the inline style and the border frame
            // below.
            int x = geom.getX();
            int y = geom.getY();
            int w = geom.getW();
            int h = geom.getH();
            String cssClass = ctx.getCssName(tab);
            String cssStyle = ExportHelper.getStyle(tab, ctx);

            setProperty("instName", instName);
            setProperty("cssClass", cssClass);
            setProperty("compType", String.valueOf(tab.getObjectType()));
            setProperty("objType", objType);
            setProperty("dsId", dsId);
            // The style value joins the component CSS, the rectangle from wrapRectangle and a
            // colon-separated z-index pair, then wraps them as style=... .
            setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style",
                    cssStyle + ExportHelper.wrapRectangle(x, y, w, h) + ExportHelper.wrapKeyValuePair("z-index", String.valueOf(getZIndex()), ":")
                    , "="));

            // In ad hoc, non-RSD mode all four resize flags are set and the div level uses the
            // componentDiv name; isCanMove is set only when the template's position value is 2.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                setProperty("isRSZ", "TRUE");
                setProperty("isRSZX", "TRUE");
                setProperty("isRSZY", "TRUE");
                setProperty("isRSZB", "TRUE");

                // use componentDiv instead of tabularDiv
                setProperty("level", ExportHelper.prefixNaming("componentDiv"));

                if (((JRObjectTemplate) tab.getTemplate()).position.intValue() == 2)
                    setProperty("isCanMove", "TRUE");
            }

            Component xs = null;
            Vector v = tab.getChildren();
            int z = v.size();

            RenderBuffer sbObj = new RenderBuffer();

            // Children are unwrapped with getRealObject and rendered in list order into one shared
            // buffer.
            for (int i = 0; i < z; i++) {
                JRObjectResult obj = (JRObjectResult) v.elementAt(i);
                obj = ExportHelper.getRealObject(obj);
                xs = ExportHelper.createComponent(obj, ctx);

                xs.render(sbObj);
            }

            setProperty("tabularCells", sbObj.toString());

            // The frame sits one pixel up and left of the container, and in IE its width and
            // height grow by 2: x 10, y 20, w 100, h 50 give 9, 19, 102, 52, otherwise 9, 19, 100,
            // 50.
            if (ctx.hasContainerBorder()) {
                StringBuilder sbContainer = new StringBuilder();
                sbContainer.append("position:absolute; ");
                sbContainer.append("border-top-width").append(":").append("1px; ");
                sbContainer.append("border-bottom-width").append(":").append("1px; ");
                sbContainer.append("border-left-width").append(":").append("1px; ");
                sbContainer.append("border-right-width").append(":").append("1px;");
                sbContainer.append(ExportHelper.wrapRectangle(x - 1, y - 1,
                        ctx.isIE() ? w + 2 : w, ctx.isIE() ? h + 2 : h));
                sbContainer.append("overflow").append(":").append("hidden; ");
                setProperty("containerBorder/cbcssStyle", sbContainer.toString());
            } else {
                // Without a container border the containerBorder view is hidden rather than given
                // an empty style.
                viewLogic.getViewLogic("containerBorder").setVisible(false);
            }

            strBuf.append(toHTMLString());
        } catch (Exception e) {
            // Errors are wrapped with the tabular error code; afterRender still runs in finally.
            throw new WRException(ErrorCodes.EXPT_TABULAR, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
