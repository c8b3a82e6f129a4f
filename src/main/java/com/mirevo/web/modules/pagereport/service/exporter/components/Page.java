/*
 * Renders a report page as HTML by filling a template loaded for this class. Pixel geometry comes
 * from the page's printable area. The template gets CSS links, the page style, a border div and a
 * margin div. Each child object is rendered into a shared body buffer, followed by a Form
 * component built with no data object, optional evaluation blocks and the report CSS after it is
 * parsed. In ad hoc, non-RSD mode the object tree is first walked to group form controls by form
 * index, and that map is put in the context as "forms" before any child renders. Any exception
 * raised during rendering is wrapped in a WRException carrying the page error code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.ExporterExt;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.util.css.CssParser;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;

public class Page extends ComponentBase {
    /**
     * Geometry is taken from the printable area, with each coordinate converted by unit2pixel and
     * the z-order fixed at 0.
     */
    public Page(Object val, RuntimeInfo context) {
        super(val, context);
        Rectangle r = ((DSPage) dsObj).getPrintableArea();
        geom.setX(unit2pixel(r.x));
        geom.setY(unit2pixel(r.y));
        geom.setZ(0);
        geom.setW(unit2pixel(r.width));
        geom.setH(unit2pixel(r.height));
    }

    @Override
    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        DSPage page = (DSPage) dsObj;
        try {
            // Forms are collected only when both checks pass; passing null makes collectForms
            // create a fresh map.
            if (!ctx.isTrue("isRsd")) {
                if (ctx.isTrue("isAdhoc")) {
                    ctx.put("forms", collectForms(page, null));
                }
            }

            // Loads the template resolved from this class name, before any property is set.
            initialize(ExportHelper.getTemplatePath(Page.class.getName()));
            Rectangle validArea = page.getPrintableArea();
            Rectangle pageArea = page.getPageArea();
            ctx.put("validArea", validArea);

            String[] showShape = new String[]{"", "", "0", "0"};
            ctx.put("showShape", (Object) showShape);

            // The printable area is in report units, so each value is converted to pixels; locX
            // and locY offset the page only when not printing.
            int locX = unit2pixel(validArea.x);
            int locY = unit2pixel(validArea.y);
            int width = unit2pixel(validArea.width);
            int height = unit2pixel(validArea.height);
            // Outside portlet mode the context values "csslink" and "userCss" are dereferenced
            // with toString, so both must be present there.
            if (!ctx.isPortlet()) {
                setProperty("pageCssLink", ExportHelper.prefixNaming("csslink"));
                setProperty("hiddenCssLink", ExportHelper.prefixNaming("csslink_hidden"));
                setProperty("hiddenURI", ctx.get("csslink").toString());
                setProperty("userCss", ctx.get("userCss").toString());
            }
            setProperty("isFilterable", ExportHelper.prefixNaming("filterable"));
            // style of this page
            RenderBuffer cssBuffer = new RenderBuffer(1 << 10);
            cssBuffer.appendC("z-index", String.valueOf(1));
            cssBuffer.appendC("width", String.valueOf(width) + "px");
            cssBuffer.appendC("height", String.valueOf(height) + "px");
            // There are three layouts: non-portlet print is absolute at 0,0; non-portlet screen is
            // absolute at the printable-area offset; portlet is relative at 0,0.
            if (!ctx.isPortlet()) {
                cssBuffer.appendC("position", "absolute");
                if (ctx.isPrint()) {
                    cssBuffer.appendC("left", "0px");
                    cssBuffer.appendC("top", "0px");
                    cssBuffer.appendC("overflow", "hidden");
                } else {
                    cssBuffer.appendC("left", locX + "px");
                    cssBuffer.appendC("top", locY + "px");
                    cssBuffer.appendC("overflow", "hidden");
                }
            } else {
                cssBuffer.appendC("left", "0px");
                cssBuffer.appendC("top", "0px");
                cssBuffer.appendC("overflow", "hidden");
                cssBuffer.appendC("position", "relative");
            }
            // getObjcType returns "page" here, so this property holds the prefixed page name.
            setProperty("page", ExportHelper.prefixNaming(this.getObjcType()));
            setProperty("rptBGColor", ctx.getReportPropertyInfo("PageBackground"));
            setProperty("pageStyle", cssBuffer.toString());
            RenderBuffer childrenBuffer = new RenderBuffer();
            Vector children = page.getChildren();
            Component component;
            int count = children.size();
            // Z-index counts down from the child count: with 3 children the first gets 3 and the
            // last gets 1, so earlier children stack above later ones.
            for (int i = 0; i < count; i++) {
                JRObjectResult object = (JRObjectResult) children.get(i);
                object = ExportHelper.getRealObject(object);
                component = ExportHelper.createComponent(object, ctx);
                // Children for which createComponent returns null are skipped, but they still use
                // up an index, so the z-index numbering keeps its gaps.
                if (component != null) {
                    component.setZIndex(count - i);
                    component.render(childrenBuffer);
                }
            }
            setProperty("pageBody", childrenBuffer.toString());
            RenderBuffer form = new RenderBuffer(1 << 10);
            (new Form(null, ctx)).render(form);
            setProperty("formBody", form.toString());

            RenderBuffer evalBuffer = new RenderBuffer(1 << 10);
            // In evaluation mode the block is rendered three times into one buffer, with the
            // context key "index" set to 0, 1 and 2 in turn; otherwise that template section is
            // hidden.
            if (ctx.isTrue("isEval")) {
                for (int i = 0; i < 3; i++) {
                    ctx.put("index", i);
                    (new Evaluation(null, ctx)).render(evalBuffer);
                }
                setProperty("evaluation", evalBuffer.toString());
            } else {
                viewLogic.getViewLogic("evaluation").setVisible(false);
            }

            // The border div is only set up for non-RSD, non-portlet output.
            if (!ctx.isRsd()) {
                if (!ctx.isPortlet()) {
                    // The border rectangle starts one pixel up and left of the page unless
                    // printing, and IE gets 2 extra pixels of width and height; e.g. locX 20,
                    // width 500, screen, IE gives x 19, w 502.
                    String r = ExportHelper.wrapRectangle(
                            ctx.isPrint() ? 0 : locX - 1,
                            ctx.isPrint() ? 0 : locY - 1,
                            ctx.isIE() ? width + 2 : width,
                            ctx.isIE() ? height + 2 : height
                    );
                    setProperty("pageBodyDiv/pageBodyId", ExportHelper.prefixNaming("page_border"));
                    setProperty("pageBodyDiv/pageBodyStyle", ExportHelper.wrapKeyValuePair(
                            "style", "position:absolute;" + r + "overflow: hidden;", "="));
                    // Without a frame the div is always kept and only its class varies; with a
                    // frame it is kept only when there is a container border and is hidden
                    // otherwise.
                    if (ctx.noFrame()) {
                        setProperty("pageBodyDiv/pageBodyCSSClass", (ctx.hasContainerBorder() ? "containerBorder" : "noContainerBorder"));
                    } else {
                        if (ctx.hasContainerBorder()) {
                            setProperty("pageBodyDiv/pageBodyCSSClass", "containerBorder");
                        } else {
                            viewLogic.getViewLogic("pageBodyDiv").setVisible(false);
                        }
                    }
                }
            }
            // Each margin is half the gap between the page and printable sizes, with integer
            // division in report units before conversion; e.g. page width 800 and printable width
            // 700 give 50 units.
            int pageMx = unit2pixel(((pageArea.width - validArea.width) / 2));
            int pageMy = unit2pixel(((pageArea.height - validArea.height) / 2));
            setProperty("pagemarg", ExportHelper.prefixNaming("pagemarg"));
            String tmpr = "";
            // The margin div's position is the far corner of the printable area: width,height when
            // printing, or offset by locX,locY on screen, while its size is the margin pair.
            if (ctx.isPrint())
                tmpr = ExportHelper.wrapKeyValuePair("style", "position:absolute;" + ExportHelper.wrapRectangle(width, height, pageMx, pageMy), "=");
            else
                tmpr = ExportHelper.wrapKeyValuePair("style", "position:absolute;" + ExportHelper.wrapRectangle(locX + width, locY + height, pageMx, pageMy), "=");
            setProperty("pagemargStyle", tmpr);

            RenderBuffer pageCSS = new RenderBuffer();
            ((ExporterExt) ctx.get("ext$")).generateCSS(pageCSS);
            StringBuilder builder = new StringBuilder(pageCSS.toString());
            CssParser cssParser = new CssParser(builder);
            cssParser.parse();
            setProperty("pageCss", cssParser.toCSSString());
            // The template is serialized only after every property above has been set.
            buffer.append(toHTMLString());
        } catch (Exception e) {
            // Failures thrown by children are also wrapped here, under the page error code.
            throw new WRException(ErrorCodes.EXPT_PAGE, e);
        }
        super.afterRender();
    }


    /**
     * Collects all forms through recursion.
     *
     * @param containable the containable component.
     * @param buffer      the map to fill, or null to create a new one.
     * @return a HashMap contains all forms and their own controls.
     */
    private HashMap collectForms(DSContainable containable, HashMap buffer) {
        if (buffer == null) {
            buffer = new HashMap();
        }
        jet.datastream.JRObjectResult or;
        Vector Chidren = containable.getChildren();
        int count = Chidren.size();
        // Each child is resolved through getRealObject before its type is tested.
        for (int i = 0; i < count; i++) {
            or = (jet.datastream.JRObjectResult) Chidren.get(i);
            or = ExportHelper.getRealObject(or);
            if (or instanceof DSForm) {
                DSForm form = (DSForm) or;
                String key = Integer.toString(form.getIndex());
                // Only the first form seen with a given index is registered; a later form with the
                // same index is ignored.
                if (!buffer.containsKey(key)) {
                    ArrayList list = new ArrayList();
                    list.add(or);
                    buffer.put(key, list);
                }
            } else {
                // A form's own children are not walked here, because recursion happens only for
                // non-form containers.
                int objectType = or.getObjectType();
                // Objects whose type code has bit 0x100 set are treated as fields and appended to
                // their form's list.
                if ((objectType & 0x100) == 0x100) {
                    DSField field = (DSField) or;
                    ArrayList list = (ArrayList) buffer.get(Integer.toString(field.getFormIndex()));
                    // The lookup depends on traversal order: a field visited before its form has
                    // no list yet and gets its form index reset to -1.
                    if (list != null) {
                        list.add(or);
                    } else {
                        field.setFormIndex(-1);
                    }
                } else if (objectType == 262183) {
                    DSMultiValueContainer mvc = (DSMultiValueContainer) or;
                    ArrayList list = (ArrayList) buffer.get(Integer.toString(mvc.getFormIndex()));
                    if (list != null) {
                        list.add(or);
                    } else {
                        mvc.setFormIndex(-1);
                    }
                } else if (or instanceof DSContainable) {
                    collectForms((DSContainable) or, buffer);
                }
            }
        }
        // Returns the same map instance that every recursive call filled.
        return buffer;
    }


    /**
     * Renders report area border.
     *
     * @param buffer RenderBuffer
     */
    private void renderPageBorder(RenderBuffer buffer) {
        // Writes a border div straight into the buffer from the context flags and the stored
        // geometry, without using the template.
        boolean hasContainerBorder = ctx.isTrue("hasContainerBorder");

        if (!ctx.isTrue("isRsd")) {
            String cssClass = hasContainerBorder ? "containerBorder" : "noContainerBorder";
            boolean isPrint = ctx.isTrue("isPrint"),
                    isIE = ctx.isTrue("isIE");

            // Uses the same one-pixel offset and IE widening as the template border in render.
            int x = isPrint ? 0 : geom.getX() - 1,
                    y = isPrint ? 0 : geom.getY() - 1,
                    w = isIE ? geom.getW() + 2 : geom.getW(),
                    h = isIE ? geom.getH() + 2 : geom.getH();

            // The div is written when there is no frame or when there is a container border.
            if (ctx.isTrue("noFrame") || hasContainerBorder) {
                buffer.append("<div");
                buffer.appendE("id", "jro_page_border");
                buffer.appendE("class", cssClass);
                buffer.append(" style=\"")
                        .appendC("position", "absolute")
                        .appendC("overfolw", "hidden")
                        .appendR(x, y, w, h)
                        .append("\"");
                buffer.append("</div>");
            }
        }
    }

    /**
     * Writes the margin div straight into the buffer, positioned at the far corner of the
     * printable area.
     */
    private void renderMargin(RenderBuffer buffer) {
        DSPage page = (DSPage) dsObj;
        Rectangle pageArea = page.getPageArea();
        Rectangle validArea = page.getPrintableArea();

        int x, y;
        // Here the halving is a right shift on the difference, which matches integer division for
        // non-negative gaps.
        int w = unit2pixel((pageArea.width - validArea.width) >> 1),
                h = unit2pixel((pageArea.height - validArea.height) >> 1);

        if (ctx.isTrue("isPrint")) {
            x = geom.getW();
            y = geom.getH();
        } else {
            x = geom.getX() + geom.getW();
            y = geom.getY() + geom.getH();
        }

        buffer.append("<div");
        buffer.appendE("id", "jro_pagemarg");
        buffer.append(" style=\"")
                .appendC("position", "absolute")
                .appendR(x, y, w, h)
                .append("\"");
        buffer.append("</div>");
    }

    @Override
    public String getObjcType() {
        return "page";
    }
}
