/*
 * Renders a group-control image, the expand/collapse toggle of a report group, as an HTML fragment
 * through a template. It converts the control's geometry to pixels, reads its alt and title text
 * and its event handlers, decides whether the group starts expanded or collapsed, and fills
 * template properties before appending the result to the buffer. The expand state comes first from
 * the context's expand items, keyed by the data-stream id of the parent section. Outside RSD mode
 * it can also come from the SectionInfo recorded for the enclosing report section. Failures are
 * wrapped in a WRException with the group-control code, and afterRender runs in the finally block
 * either way.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.util.Hashtable;

import jet.datastream.DSContainer;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptSectionObject;

public class GroupController extends ComponentBase {

    public GroupController(JRObjectResult jRObjectResult, RuntimeInfo ctx) {
        super(jRObjectResult, ctx);
    }

    public void render(RenderBuffer buf) throws WRException {
        beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(GroupController.class.getName()));
            DSGroupControlImg dso = (DSGroupControlImg) dsObj;

            // Geometry is taken in report units and converted to pixels with unit2pixel before it
            // goes into the rect property.
            int x = unit2pixel(ExportHelper.getX(dso, ctx));
            int y = unit2pixel(ExportHelper.getY(dso, ctx));
            int w = unit2pixel(ExportHelper.getW(dso, ctx));
            int h = unit2pixel(ExportHelper.getH(dso, ctx));

            String instName = dso.getTemplate().getInstName();
            String alt = (String) dso.getPropertyByName("Alt").getObject();
            String title = (String) dso.getPropertyByName("Title").getObject();
            // Both image paths are built from the context's DHTML image directory; one is chosen
            // as the initial source, and both are also passed to the template as expandImage and
            // collapseImage.
            String expandImage_nt = ctx.getDhtmlImgPath() + "expanded_nt.gif";
            String collspaeImage_nt = ctx.getDhtmlImgPath() + "collapsed_nt.gif";
            Hashtable eventHash = dso.getProperties();
            boolean isExpand = true;

            // DSId is the id of the parent section, not of the control itself; it is the key into
            // both expandItems and the section hash, while the control's own id is written as
            // gcimgdsId.
            String DSId = ctx.getDSId((DSSection) dso.getParent());
            Hashtable groups = ctx.getGroups();
            Hashtable expandItems = (Hashtable) ctx.getExpandItems();
            // Outside RSD mode the section metadata can be consulted; in RSD mode only an explicit
            // expandItems entry can change the default.
            if (!ctx.isRsd()) {
                DSContainer containerTpl = (DSContainer) dso.getParent();

                // find the section containing this GroupControl
                while (containerTpl != null
                        && !(containerTpl.getTemplate() instanceof JetRptSectionObject)) {
                    // Climbs parent containers until one whose template is a JetRptSectionObject
                    // is found, or the chain ends with null.
                    containerTpl = (DSContainer) containerTpl.getParent();
                }

                SectionInfo sectionInfo = null;

                if (containerTpl != null
                        && containerTpl.getTemplate() instanceof JetRptSectionObject) {

                    Object[] group = null;
                    Hashtable sectionhash = null;
                    // groups maps a section container to an Object[] whose element 1 is a
                    // Hashtable from DSId to SectionInfo; a missing entry at either level leaves
                    // sectionInfo null.
                    group = (Object[]) groups.get(containerTpl);
                    if (group != null) {
                        sectionhash = (Hashtable) group[1];
                    } else {
                        sectionhash = null;
                    }
                    sectionInfo = sectionhash != null ? (SectionInfo) sectionhash.get(DSId)
                            : null;

                }

                // An explicit expandItems entry wins over SectionInfo, and its value is compared
                // case-insensitively with "true", so "TRUE" expands and "no" collapses; with
                // neither source isExpand stays true.
                if (DSId != null) {
                    if (expandItems != null && expandItems.get(DSId) != null) {
                        isExpand = ((String) expandItems.get(DSId)).equalsIgnoreCase("true");
                    } else if (sectionInfo != null) {
                        isExpand = sectionInfo.isExpand();
                    }
                } else {
                    if (expandItems != null && expandItems.get(DSId) != null) {
                        isExpand = ((String) expandItems.get(DSId)).equalsIgnoreCase("true");
                    }
                }
            } else {
                if (DSId != null && expandItems != null
                        && expandItems.get(DSId) != null) {
                    isExpand = ((String) expandItems.get(DSId)).equalsIgnoreCase("true");
                }
            }

            // The trailing comma is legal in a Java array initializer and adds no element, so
            // there are 13 handler names.
            String events[] = {"onclick", "onfocus", "onblur", "ondblclick",
                "onmousedown", "onmouseup", "onmouseover", "onmousemove",
                "onmouseout", "onkeypress", "onkeydown", "onkeyup",
                "onchange",};
            String s = " z-index:" + getZIndex() + "; ";
            setProperty("gcimgdsId", ctx.getDSId(dso));
            setProperty("cssClass", ctx.getCssName(dso));
            setProperty("compType", String.valueOf(dso.getObjectType()));
            setProperty("id", instName);
            setProperty("style", s);

            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));
            // The 9x9 icon is centred vertically: for h = 20, (20 - 9) >> 1 = 5, so the icon top
            // sits 5px down.
            setProperty("imgRect", ExportHelper.wrapRectangle(0, (h - 9) >> 1, 9, 9));
            setProperty("imgSrc",
                    isExpand ? expandImage_nt : collspaeImage_nt);
            // Alt and title are only set when non-empty, so blank text leaves those properties
            // unset.
            if (!alt.equals("")) {
                setProperty("imgAlt", alt);
            }

            if (!title.equals("")) {
                setProperty("imgTitle", title);
            }
            setProperty("expandImage", expandImage_nt);
            setProperty("collapseImage", collspaeImage_nt);
            String ss = "";
            // Walks the names in reverse, so handlers appear from onchange back to onclick; each
            // non-empty handler is appended as name="code".
            for (int i = events.length; --i >= 0;) {
                String evt = eventHash.get(events[i]).toString();
                if (ExportHelper.notEmpty(evt)) {
                    ss += " " + events[i] + "=\"" + evt + "\" ";
                }
            }
            setProperty("events", ss);
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_GROUPCTRL, e);
        } finally {
            afterRender();
        }
    }

    /**
     * Returns null, so this component reports no object type.
     */
    public String getObjcType() {
        return null;
    }

}
