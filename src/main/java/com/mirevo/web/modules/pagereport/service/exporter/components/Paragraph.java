/*
 * Renders a paragraph as a template-filled HTML block. Each child is rendered through
 * createComponent into an inner buffer, with z-index counting down from the child count. The
 * inline style is built from the paragraph style, its rectangle and a z-index. A paragraph with no
 * children gets z-index -1; otherwise it uses its own z-index. afterRender runs in a finally block
 * even when rendering fails, and errors are wrapped with the paragraph error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;

public class Paragraph extends ComponentBase {
    public Paragraph(JRObjectResult val, RuntimeInfo context) {
        super(val, context);
    }

    @Override
    public void render(RenderBuffer jBuffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Paragraph.class.getName()));
            Object rp = null;
            DSParagraph paragraph = (DSParagraph) dsObj;
            String CssName = ctx.getCssName(paragraph);
            String style = ExportHelper.getStyle(paragraph, ctx);
            String rect = ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH());

            setProperty("paraCSSClass", CssName);
            // The element id is the template's instance name passed through prefixNaming.
            setProperty("paragraphId", ExportHelper.prefixNaming(paragraph.getTemplate().getInstName()));
            setProperty("objType", "paragraph");
            setProperty("compType", String.valueOf(paragraph.getObjectType()));
            // process children
            Component component = null;
            Vector Chidren = paragraph.getChildren();
            int count = Chidren.size();
            RenderBuffer cBuffer = new RenderBuffer(1 << 10);
            // The first of 4 children gets z-index 4 and the last gets 1.
            for (int i = 0; i < count; i++) {
                JRObjectResult or = (JRObjectResult) Chidren.elementAt(i);
                or = ExportHelper.getRealObject(or);
                component = ExportHelper.createComponent(or, ctx);
                if (component != null) {
                    component.setZIndex(count - i);
                    component.render(cBuffer);
                    rp = null;
                }
            }
            String iStyle;
            // The test uses the child count, not the number rendered, so a paragraph whose
            // children all yield no component still gets its own z-index rather than -1.
            if (count == 0) {
                iStyle = ExportHelper.wrapKeyValuePair(
                        "style",
                        style + rect + " z-index:-1; ",
                        "=");
            }else {
                iStyle = ExportHelper.wrapKeyValuePair(
                        "style",
                        style + rect + " z-index:" + getZIndex() + "; ",
                        "=");
            }

            setProperty("paragraphStyle", iStyle);
            setProperty("paragraphContent", cBuffer.toString());
            jBuffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_PARAGRAPH, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
