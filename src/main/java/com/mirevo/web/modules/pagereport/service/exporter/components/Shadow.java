/*
 * Renders a drop-shadow rectangle for a component from geometry placed in the runtime context
 * under the shadowLeft, shadowTop, shadowWidth and shadowHeight keys. The rectangle is shifted by
 * the default shadow width and given right and bottom borders of that width in the shadow colour.
 * In writing-form mode it looks up the enclosing section's SectionInfo among the context's groups
 * to take its parent id and visibility. The filled template is appended to the buffer between
 * beforeRender and afterRender.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import guitools.PainterConstants;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shadow extends ComponentBase {
    public Shadow(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
	public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {

            initialize(ExportHelper.getTemplatePath(Shadow.class.getName()));
            int x, y, width, height;
            // These values are used without unit2pixel, while the shadow width is converted; a
            // missing key fails on unboxing and is rethrown as a WRException.
            x = (Integer) ctx.get("shadowLeft");
            y = (Integer) ctx.get("shadowTop");
            width = (Integer) ctx.get("shadowWidth");
            height = (Integer) ctx.get("shadowHeight");
            // The box moves right and down by the shadow width and shrinks by one width in IE and
            // by two elsewhere; with cdL 4 and width 100 the result is 96 in IE and 92 otherwise.
            int cdL = unit2pixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            x += cdL;
            y += cdL;
            width -= ctx.isIE() ? cdL : 2 * cdL;
            height -= ctx.isIE() ? cdL : 2 * cdL;

            String pid = "";
            String visible = "";
            boolean isWF = ctx.isWritingForm();
            Hashtable groups = ctx.getGroups();
            JRObjectResult obj = (JRObjectResult) dsObj;
            // The search starts from the nearest DSSection or DSBody ancestor. Each group's second
            // element is a table keyed by DS id, and the first table holding that id supplies the
            // parent id and visibility. Because Hashtable enumeration order is unspecified, the
            // winner is not fixed when several groups hold the same id.
            if (isWF) {
                Enumeration gKeys = groups.keys();
                JRObjectResult parent = (JRObjectResult) obj.getParent();
                while (!(parent instanceof DSSection || parent instanceof DSBody))
                    parent = (JRObjectResult) parent.getParent();
                while (gKeys.hasMoreElements()) {
                    Object[] g = (Object[]) groups.get(gKeys.nextElement());
                    SectionInfo si;
                    Hashtable lt = (Hashtable) g[1];
                    if (lt.get(ctx.getDSId(parent)) != null) {
                        si = (SectionInfo) lt.get(ctx.getDSId(parent));
                        if (si != null) {
                            boolean showParent = true;
                            // Type 515 depends only on isShowParent, types 519 and 518 need both
                            // isShow and isShowParent, and any other type stays visible.
                            if (si.getType() == 515)
                                showParent = si.isShowParent();
                            else if (si.getType() == 519 || si.getType() == 518)
                                showParent = si.isShow() && si.isShowParent();
                            parent = null;
                            pid = si.getDsid();
                            si = null;
                            visible = " visibility:" + (showParent ? "" : "hidden") + "; ";
                            break;
                        }
                    }

                }
            }

            StringBuffer tooltip = new StringBuffer(128);
            int tooltipPosition = 0;
            String isShowToolTip = null;
            String tooltipStyle = null;
            if (isShowToolTip != null && Boolean.valueOf(isShowToolTip).booleanValue()) {
                tooltipStyle = tooltip.substring(0, tooltipPosition);
            }
            String shadowColor = null;
            Propertiable prop = obj.getPropertyByName("ShadowColor");
            if (prop != null && prop.getObject() instanceof Color)
                shadowColor = ExportHelper.getColor((Color) prop.getObject());

            setProperty("dsId", ctx.getDSId(obj));
            setProperty("pid", (pid.equals("") ? "" : pid));
            setProperty("visibility", visible);
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width + (tooltipStyle == null ? 0 : 20),
                    height + (tooltipStyle == null ? 0 : 2)));
            // The border widths follow CSS top, right, bottom, left order, so the shadow shows
            // only on the right and bottom edges.
            setProperty("bwrect", "0px " + cdL + "px " + cdL + "px 0px;");
            setProperty("bdcolor", shadowColor == null ? "" : shadowColor);
            // The z-index is whatever the parent assigned through setZIndex before calling render.
            setProperty("zindex", String.valueOf(getZIndex()));

            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_SHADOW,e);

        } finally {

            super.afterRender();
        }
    }

    @Override
	public String getObjcType() {
        return null;
    }
}
