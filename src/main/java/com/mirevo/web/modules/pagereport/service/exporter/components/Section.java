/*
 * Renders one report section as HTML through its template and appends the result to the caller's
 * buffer. Layout comes from an optional "sectionInfo" entry in the runtime context, and a hidden
 * section produces no output. The method converts position and size to pixels, fills template
 * properties and renders each child component into a nested buffer that becomes the section
 * content. It then fills the optional background and container-border sub-views. beforeRender and
 * afterRender bracket every call, and any failure is rethrown as a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.util.Propertiable;

public class Section extends ComponentBase {

    public Section(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    /**
     * initialize must run before any setProperty call because it loads the template those
     * properties fill; the finally block calls afterRender even on the early return for a hidden
     * section.
     */
    @Override
	public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Section.class.getName()));

            DSSection dsObj = (DSSection) this.dsObj;

            // The section info may be absent; when present but not shown, the method returns
            // without appending anything.
            SectionInfo si = (SectionInfo) ctx.get("sectionInfo");
            StringBuilder extHtml = null;
            if (si != null && !si.isShow()) {
                return;
            }

            int orient = 0, orientLoc = 0;
            boolean isHorizontal = false;
            int realX = 0, realY = 0;
            // Without section info the component's own coordinates are used; with it the position
            // comes from the section info's current cursor, which is how repeated sections land at
            // successive positions. Values are in report units until unit2pixel converts them.
            if (si == null) {
                realX = getX();
                realY = getY();
            } else {
                isHorizontal = si.isHorizontal();
                realX = si.getCurX();
                realY = si.getCurY();
            }

            int curX = unit2pixel(realX);
            int curY = unit2pixel(realY);
            int width = unit2pixel(ExportHelper.getW(dsObj, ctx));
            int height = unit2pixel(ExportHelper.getH(dsObj, ctx));
            int type = -1;
            String dsID = ctx.getDSId(dsObj);
            String cssClass = ctx.getCssName(dsObj);
            String style = ExportHelper.getStyle(dsObj, ctx);
            DSTemplatible temp = dsObj.getTemplate();

            setProperty("sectionCSSClass", cssClass);
            setProperty("sectionID", ExportHelper.prefixNaming(temp.getInstName()));
            // Border widths are ordered top, left, bottom, right and stay 0 in IE, when
            // BorderWidth is missing or when the converted width is not positive; otherwise each
            // side gets the full width only if its line flag is nonzero.
            if (si != null && !ctx.isRsd()) {
                int[] borderWidth = new int[4];
                if (dsObj.getPropertyByName("BorderWidth") != null && !ctx.isIE()) {
                    int bw = unit2pixel(((Number) dsObj.getPropertyByName("BorderWidth").getObject()).intValue());
                    String strLine = "";

                    if (bw > 0) {
                        if (((Number) dsObj.getPropertyByName("TopLine").getObject()).intValue() != 0) {
                            borderWidth[0] = bw;
                        } else {
                            borderWidth[0] = 0;
                        }
                        if (((Number) dsObj.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
                            borderWidth[1] = bw;
                        } else {
                            borderWidth[1] = 0;
                        }
                        if (((Number) dsObj.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
                            borderWidth[2] = bw;
                        } else {
                            borderWidth[2] = 0;
                        }
                        if (((Number) dsObj.getPropertyByName("RightLine").getObject()).intValue() != 0) {
                            borderWidth[3] = bw;
                        } else {
                            borderWidth[3] = 0;
                        }
                    }
                }
                // sid is "groupLevel,index,'groupHash',type", with empty quotes for a null group;
                // for example groupLevel 1, index 3, no group and type 515 gives "1,3,'',515".
                setProperty("sid", dsObj.groupLevel + "," + si.getIndex() + "," + "'" + (si.getGroup() == null ? "" : String.valueOf(((Object) si.getGroup()).hashCode())) + "'" + "," + si.getType());
                if (!ctx.isIE())
                    setProperty("borderWidth", borderWidth[0] + "," + borderWidth[1] + "," + borderWidth[2] + "," + borderWidth[3]);
            }

            setProperty("compType", String.valueOf(dsObj.getObjectType()));
            setProperty("dsId", dsID);
            setProperty("secRect", ExportHelper.wrapRectangle(curX, curY, width, height));
            setProperty("secStyle", style);
            String panelInstName;
            panelInstName = dsObj.getTemplate().getInstName();
            setProperty("panelInstName", panelInstName);
            setProperty("blcolumns", ctx.getDCBLNames(dsObj, panelInstName));
            boolean visible = true;
            if (si != null) {
                visible = si.isShow();
                setProperty("visibility", visible ? "" : "hidden");
            } else {
                setProperty("visibility", "");
            }

            // Outside RSD, one extra flag is set per object type: 515 sets expand, 519 sets
            // titleDetail and 518 sets expandWithHeader, each "true" when there is no section
            // info.
            int sectionType = dsObj.getObjectType();
            if (!ctx.isRsd()) {
                if (sectionType == 515) {
                    setProperty("expand", (si == null) ? "true" : String.valueOf(si.isExpand()));
                } else if (sectionType == 519) {
                    setProperty("titleDetail", (si == null) ? "true" : String.valueOf(si.isTileDetailSection()));
                } else if (sectionType == 518) {
                    String expandWithHeader = "";
                    if (!ctx.isRsd()) {
                        expandWithHeader = (si == null) ? "true" : String.valueOf(si.isExpandWithHeader());
                    } else {
                        expandWithHeader = "true";
                    }
                    setProperty("expandWithHeader", expandWithHeader);
                }
            }

            // In ad hoc, non-RSD output each template class maps to a CO code: section header 11,
            // section footer 12, detail 13, group header 14. Other panels leave type at -1, which
            // empties instName and gives "[]". Every matched panel marks the resize axis: isRSZX
            // when the layout is horizontal, otherwise isRSZY.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String isRSZX = "";
                String isRSZY = "";
                if (temp instanceof JetRptSectionHeader) {
                    type = 11;
                        if (isHorizontal)
                            isRSZX = "TRUE";
                        else
                            isRSZY = "TRUE";
                } else if (temp instanceof JetRptDetailPanel) {
                    type = 13;
                    if (isHorizontal)
                        isRSZX = "TRUE";
                    else
                        isRSZY = "TRUE";
                } else if (temp instanceof JetRptGroupHeaderPanel) {
                    type = 14;
                    // A group header's parent is its group panel, whose groupBy value is exported
                    // as the column name.
                    setProperty("colName", ((JetRptGroupPanel) ((JetRptGroupHeaderPanel) temp).getParent()).groupBy.get());
                    if (isHorizontal)
                        isRSZX = "TRUE";
                    else
                        isRSZY = "TRUE";
                } else if (temp instanceof JetRptSectionFooter) {
                    type = 12;
                        if (isHorizontal)
                            isRSZX = "TRUE";
                        else
                            isRSZY = "TRUE";

                } else if (temp instanceof JetRptGroupFooterPanel) {
                    if (isHorizontal)
                        isRSZX = "TRUE";
                    else
                        isRSZY = "TRUE";
                } else if (temp instanceof JetRptPageHeaderPanel) {
                    if (isHorizontal)
                        isRSZX = "TRUE";
                    else
                        isRSZY = "TRUE";
                } else if (temp instanceof JetRptPageFooterPanel) {
                    if (isHorizontal)
                        isRSZX = "TRUE";
                    else
                        isRSZY = "TRUE";
                }

                if (type != -1) {
                    setProperty("instName", temp.getInstName());
                    setProperty("CO", "[" + type + "]");
                } else {
                    setProperty("instName", "");
                    setProperty("CO", "[]");
                }

                setProperty("isRSZX", isRSZX);
                setProperty("isRSZY", isRSZY);
            }

            // Children render into a separate buffer whose text becomes the content property.
            // z-index counts down from the child count, so earlier children sit on top; with 3
            // children they get 3, 2 and 1. Children for which no component is created are
            // skipped.
            Vector children = dsObj.getChildren();
            int childrenCounts = children.size();
            Component comp = null;
            RenderBuffer section = new RenderBuffer(1024);
            for (int i = 0; i < childrenCounts; i++) {
                comp = ExportHelper.createComponent(ExportHelper.getRealObject((JRObjectResult) children.elementAt(i)), ctx);
                if (comp != null) {
                    comp.setZIndex(childrenCounts - i);
                    comp.render(section);
                }
            }

            setProperty("content", section.toString());

            // The background sub-view is filled when Background holds a Color or
            // ExternalCSSClassValue is non-empty. An inline background-color is added only when
            // there is no external CSS class, so the class can supply the colour. secStyle was
            // already set above, so only innerStyle receives this addition.
            Propertiable prop = dsObj.getPropertyByName("Background"),
                    propEcss = temp.getPropertyByName("ExternalCSSClassValue");
            String ecssvalue = propEcss != null ? (String)propEcss.getObject() : "";
            if ((prop != null && prop.getObject() instanceof Color) || (propEcss != null && !ecssvalue.equals(""))) {
                String background = (prop != null && prop.getObject() instanceof Color) ? ExportHelper.getColor((Color) prop.getObject()) : "";
                if (propEcss == null || ecssvalue.equals(""))
                    style += " background-color:" + background + "; ";
                setProperty("background/sectionCSSClass", cssClass);
                setProperty("background/sectionID", dsID);
                setProperty("background/innerRect", ExportHelper.wrapRectangle(curX, curY, width, height));
                setProperty("background/innerVisibility", visible ? "" : "hidden");
                setProperty("background/innerStyle", style);
            }

            // The container border is drawn 1px up and left of the section, and in IE it is 2px
            // wider and taller. Horizontal layouts get a 1px right border and vertical layouts a
            // 1px bottom border. Header panels have no top or left border, and footer panels use
            // 1px top and bottom borders with no side borders regardless of orientation. A zero
            // width or height sets only the section ID. Without a container border the sub-view is
            // hidden.
            if (ctx.hasContainerBorder()) {
                setProperty("containerBorder/sectionID", dsID);
                if (width > 0 && height > 0) {
                    boolean hor = false;
                    if (si != null)
                        hor = si.isHorizontal();

                    int lw = hor ? 0 : 1,
                            lbw = hor ? 0 : 1,
                            vw = hor ? 1 : 0,
                            vbw = hor ? 1 : 0;


                    setProperty("containerBorder/conRect", ExportHelper.wrapRectangle(curX-1,curY-1,ctx.isIE()?width +2:width, ctx.isIE()?height + 2:height));

                    if (temp instanceof JetRptHeaderPanel) {
                        int btpw = 0, btprw = 0;
                        setProperty("containerBorder/conBTW", btpw + "px");
                        setProperty("containerBorder/conBBW", lbw + "px");
                        setProperty("containerBorder/conBLW", btprw + "px");
                        setProperty("containerBorder/conBRW", vbw + "px");

                    } else if (temp instanceof JetRptFooterPanel) {
                        int ftpw = 1, ftprw = 0;
                        setProperty("containerBorder/conBTW", ftpw + "px");
                        setProperty("containerBorder/conBBW", ftpw + "px");
                        setProperty("containerBorder/conBLW", ftprw + "px");
                        setProperty("containerBorder/conBRW", ftprw + "px");
                    }

                    setProperty("containerBorder/conVisibility", visible ? "" : " hidden");
                }
            } else {
                viewLogic.getViewLogic("containerBorder").setVisible(false);
            }

            // The HTML is produced only after every property, including the rendered children, has
            // been set.
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_SECTION,e);

        } finally {
            super.afterRender();
        }
    }

    @Override
	public String getObjcType() {
        return null;
    }
}
