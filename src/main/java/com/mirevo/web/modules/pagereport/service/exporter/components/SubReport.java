/*
 * Renders a sub-report result as an absolutely positioned HTML block. It computes the pixel box
 * and CSS, fills template properties (ids, style name, ad hoc move and convert flags, block paging
 * info), then renders every child into a separate buffer. In logical-page mode with section
 * children, it walks the children in order and tracks each group level's expand state. It decides
 * which sections show, shifts later sections up by the height hidden so far, and caches a
 * SectionInfo per child index in the context's group table. Shapes are queued and rendered last,
 * placed by the section they attach to.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.util.Propertiable;

/**
 * Component for DSSubReport results; all the work happens in render, and getObjcType reports no
 * object type.
 */
public class SubReport extends ComponentBase {

    public SubReport(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    /**
     * beforeRender and afterRender bracket the whole body through finally. afterRender therefore
     * runs on the early return for an invisible sub-report, on success, and after an exception has
     * been wrapped.
     */
    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            // Loads the view template located from this class's name; the setProperty and
            // viewLogic calls below fill that template, and toHTMLString emits it at the end.
            this.initialize(ExportHelper.getTemplatePath(SubReport.class.getName()));

            DSSubReport report = (DSSubReport) this.dsObj;
            // shapes and shapeShow are parallel: every queued shape adds exactly one String[4] to
            // shapeShow, so entry i of one belongs to entry i of the other.
            Vector shapes = new Vector();
            Vector shapeShow = new Vector();

            // Becomes true when the context holds no cached section table for this report, meaning
            // SectionInfo objects are built fresh in this pass rather than updated.
            boolean frInited = false;
            Hashtable groups = null;
            Hashtable dsids = null;

            // Most recent DSGroup child seen in the loop; it carries over into later iterations
            // until another DSGroup appears.
            DSGroup currentGroup = null;

            // An invisible sub-report writes nothing to the buffer.
            if (report.getTemplate().getInvisible(report)) {// ignore
                return;
            }

            int y = report.getStartYPos();

            // Position and size are converted from report units to pixels; the same x, y, w, h are
            // reused later for the container border box.
            int x = unit2pixel(ExportHelper.getX(report, this.ctx));
            y = unit2pixel(ExportHelper.getY(report, this.ctx));
            int w = unit2pixel(ExportHelper.getW(report, this.ctx));
            int h = unit2pixel(ExportHelper.getH(report, this.ctx));

            String css = ExportHelper.getStyle(report, this.ctx);
            css += " z-index:" + this.getZIndex() + "; ";
            css += ExportHelper.wrapRectangle(x, y, w, h);
            css += "position:absolute;";

            DSTemplatible template = report.getTemplate();

            this.setProperty("dsID", this.ctx.getDSId(report));
            this.setProperty("cssClass", this.ctx.getCssName(report));
            this.setProperty("instName", report.getTemplate().getInstName());

            // cssStyle receives a complete style attribute pair joined by "=", not just the CSS
            // text.
            this.setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", css, "="));

            // Ad hoc, non-RSD output only: the move flag is set when the template position is 2,
            // and convert gets a value in every case, an empty string when no convert info was
            // built.
            if (this.ctx.isAdHoc() && !this.ctx.isRsd()) {
                int position = ((JRObjectTemplate) report.getTemplate()).position.intValue();
                if (position == 2)
                    this.setProperty("isCanMove", "TRUE");

                String convertInfo = null;

                if (report.getTemplate() instanceof JetRptSectionObject) {
                    convertInfo = ctx.buildConvertInfo(report, report.getTemplate().getInstName());
                    this.setProperty("isHorizontal", ((JetRptSectionObject) report.getTemplate()).horizontal.getValue().toString());
                }

                if (convertInfo != null) {
                    this.setProperty("convert", convertInfo);
                } else {
                    this.setProperty("convert", "");
                }
            }

            // StyleFile takes priority over StyleName, and the name is empty when neither property
            // exists, before deleteStyleBracket strips its brackets.
            if (template instanceof JetRptSectionObject) {
                String styleName = "";

                Propertiable property = template.getPropertyByName("StyleFile");
                if (property != null) {
                    styleName = (String) property.getObject();
                } else {
                    property = template.getPropertyByName("StyleName");
                    styleName = property == null ? "" : (String) property.getObject();
                }

                this.setProperty("styleName", ExportHelper.deleteStyleBracket(styleName));
            }

            boolean isHorizontal = false;

            // Block paging info is written only when totalBlockNum is above -1. The current index
            // comes from the detail or group panel named by getBlockedInstName and stays 0 for any
            // other object. Non-section templates hide the blockInfo view and leave isHorizontal
            // false.
            if (template instanceof JetRptSectionObject) {
                int totalBlockNum = report.getTotalBlockNum();
                JetRptSectionObject section = (JetRptSectionObject) template;
                isHorizontal = section.horizontal.get();
                if (totalBlockNum > -1) {
                    String instName = report.getBlockedInstName();
                    JetObject blockObject = section.nameToObject(instName);
                    int curBlockIndex = 0;
                    if (blockObject instanceof JetRptDetailPanel) {
                        curBlockIndex = ((JetRptDetailPanel) blockObject).currentBlockIndex.get();
                    } else if (blockObject instanceof JetRptGroupPanel) {
                        curBlockIndex = ((JetRptGroupPanel) blockObject).currentBlockIndex.get();
                    }
                    this.setProperty("blockInfo",
                            ExportHelper.writeBlockInfo(instName, totalBlockNum, curBlockIndex));
                }
            } else {
                this.viewLogic.getViewLogic("blockInfo").setVisible(false);
            }

            //# Render the children objects                    	
            Vector realObjs = new Vector();
            // realObjs is only checked for being non-empty, to choose between the section-aware
            // loop and the plain loop below.
            Vector children = report.getChildren();

            int count = children.size();
            for (int i = 0; i < count; i++) {
                JRObjectResult obj = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
                // section objects carry the 0x200 type bit
                if ((obj.getObjectType() & 0x200) == 0x200) {
                    realObjs.addElement(obj);
                }
            }

            RenderBuffer sbChildren = new RenderBuffer();
            // The section-aware layout runs only in logical-page mode and only when some child is
            // a section. Otherwise every child is rendered in order with z-index count - i, so
            // with 3 children the first gets 3 and the last 1.
            if (realObjs.size() > 0 && this.ctx.isLogicPage()) {

                boolean expandWithHeader = true;
                String curDsid = null;
                int curGroupIndex = 0;

                // Both tables are keyed by the group index as a string: the first maps to the
                // DSGroup for that level, the second to "true" or "false" for the expand state of
                // that level's header.
                Hashtable groupResultByGroupLevel = new Hashtable();
                Hashtable groupExpandByGroupLevel = new Hashtable();

                boolean isShow = true;
                boolean isParentShow = true;
                boolean isExpand = true;
                // maxHiddenDepth and maxCollapseDepth are running totals over the whole loop,
                // never reset. Their sum is the shift applied to each later group section.
                int offset = 0;
                int curY = 0;
                int curX = 0;
                int parentGroupIndex = -1;
                int groupIndex = -1;
                int maxHiddenDepth = 0;
                int maxCollapseDepth = 0;

                // The context's group table maps each DSSubReport to an Object[2]: [0] maps child
                // index to SectionInfo, [1] maps dsid to SectionInfo. A later render of the same
                // report reuses and updates these.
                Hashtable groupHashtable = ctx.getGroups();
                Hashtable expandItems = ctx.getExpandItems();
                Hashtable sections = groupHashtable.get(report) == null ? null
                        : (Hashtable) ((Object[]) groupHashtable.get(report))[0];
                Hashtable dsidSections = groupHashtable.get(report) == null ? null
                        : (Hashtable) ((Object[]) groupHashtable.get(report))[1];

                SectionInfo sectionInfo = null;
                // With no cached entry the tables start empty; they are registered in
                // groupHashtable once the first SectionInfo is built.
                if (sections == null) {
                    frInited = true;
                    sections = new Hashtable();
                    dsidSections = new Hashtable();
                }

                // Every child is visited, not only sections; the loop index is the key into the
                // sections table and into shape attach indexes.
                for (int i = 0; i < children.size(); i++) {
                    JRObjectResult child = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
                    int type = child.getObjectType();
                    int index = i;
                    boolean invisible = child.getTemplate().getInvisible(child);
                    boolean tileDetail = false;

                    if (child instanceof DSGroup) {
                        currentGroup = (DSGroup) child;
                    }

                    if ((type & 0x200) == 0x200) {
                        curDsid = this.ctx.getDSId(child);
                        int curGroupLevel = ((DSSection) child).groupLevel;

                        // Type 519 uses its group level minus one, so a 519 section at level 2
                        // reads the expand state a group header at level 1 stored under index "1".
                        groupIndex = curGroupLevel;
                        if (type == 519) {
                            groupIndex = curGroupLevel - 1;
                        }

                        // save the groupLevel and group pair in hashtable  
                        if (currentGroup != null && type != 518) {
                            groupResultByGroupLevel.put(String.valueOf(groupIndex), currentGroup);
                        }

                        // get the Section's property info    
                        if (type == 515) { // group header

                            // On a fresh build the expand state comes from isExpandData of the
                            // current DSGroup or of the header's parent group panel, and is always
                            // true in RSD mode. From the cache, a null dsid means expanded. A
                            // request-level expandItems entry for the dsid overrides the cache,
                            // read case-insensitively as "true", and otherwise the stored
                            // SectionInfo decides.
                            if (frInited || sections == null) {
                                isExpand = true;
                                if (!ctx.isRsd()) {
                                    JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) child.getTemplate();
                                    JetRptGroupPanel groupPanel = (JetRptGroupPanel) header.getParent();
                                    if (currentGroup != null) { //in groupPanel
                                        isExpand = ((Boolean) currentGroup.getPropertyByName("isExpandData").getObject()).booleanValue();
                                    } else {
                                        isExpand = ((Boolean) groupPanel.getPropertyByName("isExpandData").getObject()).booleanValue();
                                    }
                                }
                            } else {
                                if (curDsid == null) {
                                    isExpand = true;
                                } else if (expandItems.get(curDsid) != null) {
                                    String expand = (String) expandItems.get(curDsid);
                                    isExpand = expand.equalsIgnoreCase("true");
                                } else {
                                    isExpand = (((SectionInfo) sections.get(Integer.toString(index)))).isExpand();
                                }
                            }

                            groupExpandByGroupLevel.put(String.valueOf(groupIndex), String.valueOf(isExpand));
                        } else if (type == 519) {

                            // A type 519 section with TileDetailSection set is always shown.
                            // Otherwise it follows the header expand state recorded at its group
                            // index, defaulting to shown when none was recorded.
                            Propertiable property = child.getPropertyByName("TileDetailSection");
                            if (property != null) {
                                tileDetail = ((Boolean) property.getObject()).booleanValue();
                            }
                            if (!tileDetail) {

                                if (groupExpandByGroupLevel.get(String.valueOf(groupIndex)) != null) {
                                    isShow = Boolean.valueOf((String) groupExpandByGroupLevel.get(String.valueOf(groupIndex))).booleanValue();
                                } else {
                                    isShow = true;
                                }

                            } else {
                                isShow = true;
                            }

                        } else if (type == 518) { // group footer

                            // expandWithHeader is the negation of ShrinkFooter, read from the
                            // recorded group at this index or else the footer's group panel. A
                            // footer under a collapsed header is hidden when ShrinkFooter is true
                            // and shown when it is false.
                            expandWithHeader = true;
                            if (!ctx.isRsd()) {
                                JetRptGroupFooterPanel footer = (JetRptGroupFooterPanel) child.getTemplate();
                                JetRptGroupPanel groupPanel = (JetRptGroupPanel) footer.getParent();
                                if (groupResultByGroupLevel.get(String.valueOf(groupIndex)) != null) {
                                    DSGroup group = (DSGroup) groupResultByGroupLevel.get(String.valueOf(groupIndex));
                                    Propertiable property = group.getPropertyByName("ShrinkFooter");
                                    expandWithHeader = !((Boolean) property.getObject()).booleanValue();
                                } else {
                                    expandWithHeader = !((Boolean) groupPanel.getPropertyByName("ShrinkFooter").getObject()).booleanValue();
                                }
                            }

                            boolean headerExpand;
                            if (groupExpandByGroupLevel.get(String.valueOf(groupIndex)) != null) {
                                headerExpand = Boolean.valueOf((String) groupExpandByGroupLevel.get(String.valueOf(groupIndex))).booleanValue();
                            } else {
                                headerExpand = true;
                            }
                            isShow = headerExpand || expandWithHeader;
                        } else {
                            // Sections of any other type are always shown and reset the parent
                            // index.
                            isShow = true;
                            parentGroupIndex = -1;
                        }

                        // determine whether the section is visible
                        if (type == 515
                                || type == 519
                                || type == 518) {

                            // Parent visibility is checked only once more than one level has been
                            // recorded. With recorded {"0":"false","1":"true"} and groupIndex 1,
                            // key 0 is smaller and false, so isParentShow becomes false.
                            if (groupExpandByGroupLevel.size() > 1) {

                                isParentShow = true;
                                // hidden if any collapsed group of a lower level exists
                                Enumeration en = groupExpandByGroupLevel.keys();
                                while (en.hasMoreElements()) {
                                    String key = (String) en.nextElement();
                                    if (key.equals(String.valueOf(groupIndex))) {
                                        continue;
                                    }
                                    if (Integer.parseInt(key) >= groupIndex) {
                                        continue;
                                    }
                                    if (!Boolean.valueOf((String) groupExpandByGroupLevel.get(key)).booleanValue()) {
                                        isParentShow = false;
                                        break;
                                    }
                                }

                            } else {
                                parentGroupIndex = -1;
                                isParentShow = true;
                            }

                            // A header's own show flag equals its parent's, since collapsing a
                            // header hides what follows it, not the header. A tiled 519 section
                            // ignores ancestor collapse.
                            if (type == 515) {
                                isShow = isParentShow;
                            } else if (type == 519 && tileDetail) {
                                isParentShow = true;
                            }
                        }

                        // Cached SectionInfo objects get only their expand and show flags
                        // refreshed. Fresh ones record original X/Y and start CurX/CurY at the
                        // same values, and the index, dsid and group index tables are stored in
                        // the context.
                        if (!frInited) {

                            sectionInfo = (SectionInfo) sections.get(Integer.toString(index));
                            sectionInfo.setExpand(isExpand);
                            sectionInfo.setShow(isShow && isParentShow);
                            sectionInfo.setShowParent(isParentShow);

                        } else {

                            sectionInfo = new SectionInfo();
                            sectionInfo.setDsid(curDsid);
                            sectionInfo.setIndex(index);
                            sectionInfo.setGroupIndex(groupIndex);
                            sectionInfo.setParentIndex(parentGroupIndex);
                            sectionInfo.setGroupLevel( curGroupLevel);
                            sectionInfo.setType(type);
                            sectionInfo.setVisible(invisible);
                            sectionInfo.setExpand(isExpand);
                            sectionInfo.setExpandWithHeader(expandWithHeader);
                            sectionInfo.setTileDetailSection(tileDetail);
                            sectionInfo.setY(ExportHelper.getY((JRVisiableResult) child, ctx));
                            sectionInfo.setX(ExportHelper.getX((JRVisiableResult) child, ctx));
                            sectionInfo.setCurY(ExportHelper.getY((JRVisiableResult) child, ctx));
                            sectionInfo.setCurX(ExportHelper.getX((JRVisiableResult) child, ctx));
                            sectionInfo.setGroup(groupResultByGroupLevel.get(String.valueOf(groupIndex)) == null ? null
                                    : (DSGroup) groupResultByGroupLevel.get(String.valueOf(groupIndex)));
                            sectionInfo.setSubrpt(report);
                            sectionInfo.setHorizontal(isHorizontal);
                            sectionInfo.setShow(isShow && isParentShow);
                            sectionInfo.setShowParent(isParentShow);
                            sections.put(String.valueOf(index), sectionInfo);
                            Object[] objs = new Object[2];
                            objs[0] = sections;
                            objs[1] = dsidSections;
                            groupHashtable.put(report, objs);
                        }

                        if (sections != null) {
                            // isShow is re-read from the stored SectionInfo, where it already
                            // holds isShow && isParentShow.
                            isShow = ((SectionInfo) sections.get(Integer.toString(index))).isShow();
                            offset = 0;
                            // In horizontal layout sections stack along x, so width is the size
                            // that hidden sections remove.
                            int height = isHorizontal
                                    ? ((DSSection) child).getWidth() : ((DSSection) child).getHeight();
                            // Example: if a 519 section of height 40 and then a footer of height
                            // 20 are hidden, the next group section at Y 300 in vertical layout
                            // gets CurY 240.
                            if (!isShow && !invisible) {
                                if (type == 519) {
                                    maxHiddenDepth += height;
                                }
                                if (type == 518) {
                                    maxHiddenDepth += height;
                                }
                            }

                            if (!isParentShow && !invisible) {
                                if (type == 515) {
                                    maxCollapseDepth += height;
                                }
                                if (type == 519 && isShow) {
                                    maxCollapseDepth += height;
                                }
                                if (type == 518 && isShow) {
                                    maxCollapseDepth += height;
                                }
                            
                            }

                            if (type == 515
                                    || type == 518
                                    || type == 519) {

                                // Only the stacking coordinate is shifted; the other axis keeps
                                // its original value.
                                if (isHorizontal) {
                                    offset = maxHiddenDepth + maxCollapseDepth;
                                    sectionInfo.setCurX(ExportHelper.getX((JRVisiableResult) child, ctx) - offset);
                                    sectionInfo.setCurY(ExportHelper.getY((JRVisiableResult) child, ctx));
                                } else {
                                    sectionInfo.setCurX(ExportHelper.getX((JRVisiableResult) child, ctx));
                                    offset = maxHiddenDepth + maxCollapseDepth;
                                    sectionInfo.setCurY(ExportHelper.getY((JRVisiableResult) child, ctx) - offset);
                                }
                            }
                        }
                    }

                    if (!invisible) {
                        if (type == 515
                                || type == 518
                                || type == 519
                                || type == 2562) {
                           
                            // Visible sections of these types take the SectionInfo stored under
                            // their index. They pass it to Section through the context key
                            // "sectionInfo" and index it by dsid so later shapes can find it.
                            sectionInfo = (SectionInfo) sections.get(String.valueOf(index));
                            dsidSections.put(sectionInfo.getDsid(), sectionInfo);
                            this.ctx.put("sectionInfo", sectionInfo);
                            Component section = new Section(child, this.ctx);
                            section.render(sbChildren);

                        } else if (type == 22
                                || type == 23) {

                            // Shapes are only queued here. shapeInfo holds [0] the dsid of the
                            // section at the shape's top attach index, [1] "" or "hidden", and [2]
                            // and [3] the x and y shift, computed as that section's original
                            // position minus its current one.
                            isShow = true;
                            String[] shapeInfo = new String[4];
                            String topAnchorCvgDsid = null;
                            if (((DSShape) child).getTopAttachIndex() >= 0) {
                                SectionInfo preSecInfo = (SectionInfo) sections.get(String.valueOf(((DSShape) child).getTopAttachIndex()));
                                topAnchorCvgDsid = preSecInfo.getDsid();
                            }
                            shapeInfo[0] = topAnchorCvgDsid;
                            shapeInfo[2] = "0";
                            shapes.addElement(child);
                            if (topAnchorCvgDsid != null && dsidSections.get(topAnchorCvgDsid) != null) {
                                isParentShow = ((SectionInfo) dsidSections.get(topAnchorCvgDsid)).isShowParent();
                                // A shape anchored to a group header follows only the parent
                                // visibility; for other sections it needs both the section's own
                                // show flag and the parent flag.
                                if (((SectionInfo) dsidSections.get(topAnchorCvgDsid)).getType() == 515) {
                                    isShow = isParentShow;
                                } else {
                                    isShow = ((SectionInfo) dsidSections.get(topAnchorCvgDsid)).isShow() && isParentShow;
                                }

                                shapeInfo[1] = isShow ? "" : "hidden";

                                // With the anchor section at Y 300 and CurY 240, shapeInfo[3]
                                // becomes "60".
                                shapeInfo[2] = String.valueOf(((SectionInfo) dsidSections.get(topAnchorCvgDsid)).getX()
                                        - ((SectionInfo) dsidSections.get(topAnchorCvgDsid)).getCurX());
                                shapeInfo[3] = String.valueOf(((SectionInfo) dsidSections.get(topAnchorCvgDsid)).getY()
                                        - ((SectionInfo) dsidSections.get(topAnchorCvgDsid)).getCurY());
                                shapeShow.add(shapeInfo);

                            } else {
                                // Unanchored shapes, or ones whose anchor dsid has no recorded
                                // SectionInfo, are shown with no shift.
                                shapeInfo[0] = "";
                                shapeInfo[1] = "";
                                shapeInfo[2] = "0";
                                shapeInfo[3] = "0";
                                shapeShow.add(shapeInfo);
                            }
                        } else {
                            // All remaining visible children go through createComponent; a null
                            // result means the child produces no output.
                            Component component = ExportHelper.createComponent(child, this.ctx);
                            if (component != null)
                                component.render(sbChildren);
                        }
                    } else {
                        // Invisible children of any type, sections included, skip SectionInfo and
                        // shape handling and go straight to createComponent.
                        Component component = ExportHelper.createComponent(child, this.ctx);
                        if (component != null)
                            component.render(sbChildren);
                    }
                }

            } else {
                for (int i = 0; i < count; i++) {
                    JRObjectResult child = ExportHelper.getRealObject((JRObjectResult) children.elementAt(i));
                    Component component = ExportHelper.createComponent(child, this.ctx);
                    if (component != null) {
                        component.setZIndex(count - i);
                        component.render(sbChildren);
                    }
                }
            }

            // Queued shapes render after all other children, in reverse queue order and at z-index
            // 1. The matching info is placed in the context under "showShape" just before each
            // Shape is created.
            for (int i = shapes.size() - 1; i >= 0; --i) {
                this.ctx.put("showShape", (String[]) shapeShow.elementAt(i));
                Component shape = new Shape((DSShape) shapes.elementAt(i), this.ctx);
                shape.setZIndex(1);
                shape.render(sbChildren);
            }

            // The children's combined markup becomes the sub-report body.
            this.setProperty("SubReportContent", sbChildren.toString());

            // The border box sits 1px outside the sub-report on each side. In IE it is widened by
            // 2, so x 10 and w 100 give left 9 and width 102 there and width 100 elsewhere.
            // Without a container border the container view is hidden.
            if (this.ctx.hasContainerBorder()) {
                if (report.getTemplate() instanceof JetRptSectionObject) {
                    this.setProperty("container/containerCssStyle",
                            ExportHelper.wrapKeyValuePair("style", "position:absolute; "
                                    + "border-top-width:1px; "
                                    + "border-bottom-width:1px; "
                                    + "border-left-width:1px; "
                                    + "border-right-width:1px;" + ExportHelper.wrapRectangle(x - 1, y - 1,
                                            this.ctx.isIE() ? (w + 2) : w, this.ctx.isIE() ? (h + 2) : h), "="));
                }
            } else {
                this.viewLogic.getViewLogic("container").setVisible(false);
            }

            buffer.append(this.toHTMLString());
        } catch (Exception exc) {
            // Any exception, including cast or lookup failures in the loop above, is rethrown as a
            // WRException with the sub-report error code.
            throw new WRException(ErrorCodes.EXPT_SUBREPORT, exc);

        } finally {
            super.afterRender();
        }
    }

    public String getObjcType() {
        return null;
    }
}
