/*
 * Renders one data-stream field as an absolutely positioned HTML block. render works out position
 * and size from ctx and the field's properties, records border widths in ctx, then picks a
 * sub-renderer by the "renderType" property that writes the inner markup into its own buffer. It
 * then sets the template properties (ids, style, wrap, ad hoc resize and move data, visibility,
 * filter and sort controls) and appends the filled template to the output. Hidden fields skip the
 * wrapper and append only their inner markup. Any exception is rethrown as a WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.util.Containable;
import jet.util.Propertiable;

public class Field extends ComponentBase {

    public Field(JRObjectResult objResult, RuntimeInfo appCtx) {
        super(objResult, appCtx);
    }

    @Override
    public void render(RenderBuffer output) throws WRException {
        DSField field = (DSField) dsObj;

        // A form index other than -1 marks the field as part of a form.
        boolean isDr = field.getFormIndex() != -1;
        boolean isAdHoc = ctx.isTrue("isAdhoc");

        // In ad hoc mode, form fields are written only while ctx is writing the form. Otherwise
        // render returns before anything is appended.
        if (isDr && isAdHoc && !ctx.isWritingForm()) return;

        try {
            super.initialize(ExportHelper.getTemplatePath(Field.class.getName()));

            int tdBorderTW = 0;
            int tdBorderRW = 0;
            int tdBorderBW = 0;
            int tdBorderLW = 0;
            int width = 0;
            // -1 means the field is not inside a table cell, which turns off the height clamp
            // further down.
            int cellHeight = -1;

            Containable parent = field.getParent();
            int hAlign = ((Integer) field.getTemplate().getPropertyByName("HorizontalAlignment").getObject()).intValue();

            // Only fields inside a table cell take their border widths and size from the cell. The
            // cell width is replaced later by the field's own width.
            if (parent instanceof DSTableCell) {
                DSTableCell tablecell = (DSTableCell) parent;
                tdBorderTW = ((Number) tablecell.getPropertyByName("border-top-width").getObject()).intValue();
                tdBorderLW = ((Number) tablecell.getPropertyByName("border-left-width").getObject()).intValue();
                tdBorderBW = ((Number) tablecell.getPropertyByName("border-bottom-width").getObject()).intValue();
                tdBorderRW = ((Number) tablecell.getPropertyByName("border-right-width").getObject()).intValue();
                width = tablecell.getWidth();
                cellHeight = tablecell.getHeight();
            }
            // Highlighting applies only when this field is the single target object in ctx.
            boolean isHighLight = ctx.isHighLight() && (field == ctx.getTargetObject());
            boolean isHighLightAll = ctx.isHighLightAll() && ctx.getTargetObjects().contains(field);

            Propertiable renderTypeProperty = field.getPropertyByName("renderType");
            // A field with no "id" property gets an empty id.
            String id = (field.getPropertyByName("id") == null ? "" : (String) field.getPropertyByName("id").getObject());
            String cssName = ctx.getCssName(field);
            boolean shadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();

            int x = 0;
            int y = 0;
            // offsetX and offsetY are unboxed before the FieldType check, so ctx must hold both
            // even for normal fields. A missing one ends in a WRException.
            int tx = ((Integer) ctx.get("offsetX")).intValue();
            int ty = ((Integer) ctx.get("offsetY")).intValue();
            Object fiType = ctx.get("FieldType");
            // Normal fields use their own X and Y. All other field types take the offsets from
            // ctx. Both are in report units and are converted to pixels.
            if ((fiType != null) && ((String) fiType).equals("FieldInNormal")) {
                x = unit2pixel(super.getX());
                y = unit2pixel(super.getY());
            } else {
                x = unit2pixel(tx);
                y = unit2pixel(ty);
            }
            RenderBuffer style = new RenderBuffer(256).append(ExportHelper.getStyle(field, ctx));

            DSTemplatible template = field.getTemplate();
            Hashtable propertyHashtable = template.getProperties();

            int objType;
            // compType is always the string "256".
            String compType = String.valueOf(256);
            boolean isToHTML = false;

            // A field with no renderType property is rendered as type 0, the text case of the
            // switch below.
            if (renderTypeProperty == null) {
                objType = 0;
            } else {
                objType = ((Integer) renderTypeProperty.getObject()).intValue();
            }
            boolean isCSS = false;

            // These render types are styled through a CSS class. All other types get absolute
            // positioning with zero margin and padding further down.
            if (objType == 0 || objType == 2 || objType == 3 || objType == 10 || objType == 6 || objType == 7
                    || objType == 9 || objType == 8 || objType == 1 || objType == 15) {
                isCSS = true;
            }
            int py = 0;
            int px = 0;

            int bwCss = 0;
            int[] bArray = {
                    0, 0, 0, 0
            };
            // Border width counts only when the template's property table has a BorderWidth entry.
            // It is converted to pixels.
            if (propertyHashtable.get("BorderWidth") != null) {
                bwCss = unit2pixel(((Number) field.getPropertyByName("BorderWidth").getObject()).intValue());
            }
            // outside IE, CSS-rendered fields shrink by the width of each drawn border line
            if (bwCss > 0) {
                // bArray holds top, left, bottom, right. Each drawn line stores bwCss whatever the
                // browser. Only outside IE, and only for CSS types, do px and py shrink. For
                // example, bwCss 2 with all four lines gives px = py = -4.
                if (((Number) field.getPropertyByName("TopLine").getObject()).intValue() != 0) {
                    if (!ctx.isIE()) {
                        if (isCSS) {
                            py -= bwCss;
                        }
                    }
                    bArray[0] = bwCss;
                } else {
                    bArray[0] = 0;
                }
                if (((Number) field.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
                    if (!ctx.isIE()) {
                        if (isCSS) {
                            px -= bwCss;
                        }
                    }
                    bArray[1] = bwCss;
                } else {
                    bArray[1] = 0;
                }
                if (((Number) field.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
                    if (!ctx.isIE()) {
                        if (isCSS) {
                            py -= bwCss;
                        }
                    }
                    bArray[2] = bwCss;
                } else {
                    bArray[2] = 0;
                }
                if (((Number) field.getPropertyByName("RightLine").getObject()).intValue() != 0) {
                    if (!ctx.isIE()) {
                        if (isCSS) {
                            px -= bwCss;
                        }
                    }
                    bArray[3] = bwCss;
                } else {
                    bArray[3] = 0;
                }
            }
            // Set before the switch, so it is already in ctx when the sub-renderers below run.
            ctx.setBorderWidthArray(bArray);

            String objc = null;
            RenderBuffer content = new RenderBuffer(1024);
            // Each case names the renderer kind in objc and lets the sub-renderer write into
            // content, not into output. For types 8 and 9, objc is set but content stays empty
            // unless the field is a DSParameterField. An unknown type leaves objc null and writes
            // a fixed notice instead.
            switch (objType) {
                case 0:
                    objc = "render_text";
                    Text t = new Text(field, ctx);
                    t.render(content);
                    break;
                case 2:
                    objc = "render_barcode";
                    Barcode bar = new Barcode(field, ctx);
                    bar.render(content);
                    break;
                case 3:
                    objc = "render_image";
                    Image im = new Image(field, ctx);
                    im.render(content);
                    break;
                case 4:
                    objc = "render_textfield";
                    TextField tf = new TextField(field, ctx);
                    tf.render(content);
                    break;
                case 5:
                    objc = "render_textarea";
                    TextArea ta = new TextArea(field, ctx);
                    ta.render(content);
                    break;
                case 6:
                    objc = "render_checkbox";
                    CheckBox cb = new CheckBox(field, ctx);
                    cb.render(content);
                    break;
                case 7:
                    objc = "render_radio";
                    RadioButton rb = new RadioButton(field, ctx);
                    rb.render(content);
                    break;
                case 8:
                    objc = "render_list";
                    if (field instanceof DSParameterField) {
                        RList r = new RList(field, ctx);
                        r.render(content);
                    }
                    break;
                case 9:
                    objc = "render_dropdownlist";
                    if (field instanceof DSParameterField) {
                        RList r = new RList(field, ctx);
                        r.render(content);
                    }
                    break;
                case 11:
                    objc = "render_button";
                    Button b = new Button(field, ctx);
                    b.render(content);
                    break;
                case 13:
                    objc = "render_reset";
                    ResetButton ra = new ResetButton(field, ctx);
                    ra.render(content);
                    break;
                case 12:
                    objc = "render_submit";
                    SubmitButton s = new SubmitButton(field, ctx);
                    s.render(content);
                    break;
                case 10:
                    objc = "render_imagebutton";
                    ImageButton ima = new ImageButton(field, ctx);
                    ima.render(content);
                    break;
                case 14:
                    objc = "render_hiddenfield";
                    HiddenField hf = new HiddenField(field, ctx);
                    hf.render(content);
                    break;
                case 1:
                    objc = "render_rank";
                    Rank rank = new Rank(field, ctx);
                    rank.render(content);
                    break;
                case 15:
                    // Type 15 dispatches again on the render object's own type. An inner type not
                    // listed here leaves objc null and content empty.
                    switch (field.getRender().getType()) {
                        case 4:
                            objc = "render_textfield";
                            TextField etf = new TextField(field, ctx);
                            etf.render(content);
                            break;
                        case 9:
                            objc = "render_dropdown";
                            if (field instanceof DSParameterField) {
                                DList etl = new DList(field, ctx);
                                etl.render(content);
                            }
                            break;
                        case 17:
                            objc = "render_date";
                            DateField datef = new DateField(field, ctx);
                            datef.render(content);
                            break;
                        case 18:
                            objc = "render_multiple";
                            MultiValueSelector mvsel = new MultiValueSelector(field, ctx);
                            mvsel.render(content);
                            break;
                        case 6:
                            objc = "render_checkbox";
                            CheckBox ecb = new CheckBox(field, ctx);
                            ecb.render(content);
                            break;
                        case 19:
                            objc = "render_date_dropdown";
                            if (field instanceof DSParameterField) {
                                DateFieldList dList = new DateFieldList(field, ctx);
                                dList.render(content);
                            }
                            break;
                    }
                    break;
                default:
                    content.append("Nonsupport Render Type");
            }
            // Hidden fields (type 14) need no positioned wrapper, so only their inner markup is
            // appended and all sizing and styling is skipped.
            if (objType == 14) {
                output.append(content);
                return;
            }

            // Width is recomputed from the field itself. Left and right overflow widen it only
            // when the field sits in a table cell.
            width = field.getWidth();
            if (field.getRender().getRightOverflow() > 0 && parent instanceof DSTableCell) {
                width += field.getRender().getRightOverflow();
            }
            if (field.getRender().getLeftOverflow() > 0 && parent instanceof DSTableCell) {
                width += field.getRender().getLeftOverflow();
            }

            int height = field.getHeight();
            // Inside a table cell the height is capped at the cell's height. With cellHeight -1
            // the field height is kept.
            if (height > cellHeight && cellHeight != -1) {
                height = cellHeight;
            }
            // A shadowed field shrinks by the default shadow width in both directions.
            width -= (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0);
            height -= (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0);
            // px is already in pixels, so it is added after the unit conversion.
            width = unit2pixel(width) + px;
            height = unit2pixel(height + py) + py;
            isToHTML = template.getTransWhileToHtml(field);
            boolean isWordWrap = template.getWordWrap(field);
            // Wrapping is turned off when the template transforms text during HTML export, or when
            // word wrap is off.
            if (isToHTML || !isWordWrap) {
                super.setProperty("isNoWrap", "noWrap");
            }

            super.setProperty("dsId", ctx.getDSId(field));
            super.setProperty("objType", objc);
            super.setProperty("compType", compType);
            String instName = field.getTemplate().getInstName();

            // Only ad hoc, non-RSD output carries the resize and move metadata. The "co" code
            // defaults to "15".
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                String v = "15";

                String ft = (String) ctx.get("FieldType");
                // For cross table fields, "co" becomes the code plus "," plus the depth or index.
                // It stays at -1 when the template matches none of the three cases.
                if ((ft != null) && ft.equals("FieldInCrossTable")) {
                    int index = -1;
                    if (field.getTemplate() instanceof JetRptCTHdDBField) {
                        JetRptCTHdDBField f = (JetRptCTHdDBField) field.getTemplate();
                        index = f.getDepth(null);
                        // An X header field resizes vertically with code 8. Other header fields
                        // resize horizontally with code 9.
                        if (f.isXheader.get()) {
                            super.setProperty("isRSZY", "TRUE");
                            v = "8";
                        } else {
                            super.setProperty("isRSZX", "TRUE");
                            v = "9";
                        }
                        super.setProperty("isRSZ", "TRUE");
                        super.setProperty("instName", instName);

                        // The bl column name is used when it is non-empty. Otherwise the
                        // template's column name is used.
                        String blColumnName = (f.blColumnName.get() != null && !f.blColumnName.get().equals("")) ?
                                f.blColumnName.get() : f.getColumnName(null);

                        super.setProperty("colName", blColumnName);
                    } else if (field.getTemplate() instanceof JetRptCTAggField) {
                        // Aggregate cells resize in both directions, use code 7 and take their
                        // index from the template.
                        JetRptCTAggField f = (JetRptCTAggField) field.getTemplate();
                        index = f.index.get();
                        v = "7";
                        super.setProperty("isRSZ", "TRUE");
                        super.setProperty("isRSZX", "TRUE");
                        super.setProperty("isRSZY", "TRUE");
                        super.setProperty("colName", f.getAggInfo().getRelativeField(null));
                    } else if (field.getTemplate() instanceof JetRptCTHdLabelField) {
                        JetRptCTHdLabelField f = (JetRptCTHdLabelField) field.getTemplate();
                        index = f.getDepth(null);
                        v = "10";
                        super.setProperty("isRSZ", "TRUE");
                        // A label's resize direction follows the parent cross table's layout:
                        // horizontal when the layout is vertical, vertical otherwise.
                        if (((JetRptCTCrossTab) ((JetRptField) field.getTemplate()).getParent()).verticalLayout.get()) {
                            super.setProperty("isRSZX", "TRUE");
                        } else {
                            super.setProperty("isRSZY", "TRUE");
                        }
                        super.setProperty("instName", instName);
                    }
                    super.setProperty("co", v + "," + index);
                } else {
                    // Fields outside a cross table resize in both directions only when ctx allows
                    // resizing.
                    boolean isResize = ctx.isCanResize();

                    JetProperty fontSizeObj = ((JetRptField) field.getTemplate()).nameToProperty("FontSize");
                    // The FontSize unit string is parsed as a double and truncated to a whole
                    // number. It is then read as report units and converted through inches to
                    // points.
                    String fontSize = new Integer(new Double(((JetUnitNumber) fontSizeObj).toUnitString()).intValue()).intValue() + "";
                    fontSize = ExportHelper.convertInchToPt(Unit.convertUnitToInch(Integer.parseInt(fontSize))) + "";

                    if (isResize) {
                        super.setProperty("isRSZ", "TRUE");
                        super.setProperty("isRSZX", "TRUE");
                        super.setProperty("isRSZY", "TRUE");
                    }

                    super.setProperty("co", v);
                    StringBuilder propsTem = new StringBuilder();
                    // props is a quoted, comma-separated list: font face, size in points, bold,
                    // italic, underline and horizontal alignment.
                    propsTem.append("'").append(ExportHelper.transactStr(field.getPropertyByName("FontFace").getObject().toString())).append
                            ("','")
                            .
                                    append(fontSize).append("','").append(field.getPropertyByName("Bold")).append("','").append(field
                            .getPropertyByName("Italic"))
                            .
                                    append("','").append(field.getPropertyByName("Underline")).append("','").append(field.getPropertyByName("HorizontalAlignment"))
                            .append("'");
                    // Object type 257 appends a trailing ",1" flag.
                    if (field.getObjectType() == 257) {
                        propsTem.append(",1");
                    }
                    super.setProperty("props", propsTem.toString());
                }

                if (ctx.isCanMove()) {
                    // Moving is offered only when ctx allows it and the template position value is
                    // 2.
                    if (((JRObjectTemplate) field.getTemplate()).position.intValue() == 2) {
                        super.setProperty("isCanMove", "TRUE");
                    }
                }
            }
            // instName is set for every field, whatever the ad hoc branches set above.
            super.setProperty("instName", field.getTemplate().getInstName());
            // Form fields also carry the DS id of their parent object.
            if (field.getFormIndex() != -1) {
                super.setProperty("parentDSId", ctx.getDSId((JRObjectResult) field.getParent()));
            }
            // CSS types use the field's class. Overflow is visible only when ctx "autoExpand" is
            // Boolean.TRUE.
            if (isCSS) {
                super.setProperty("cssClass", cssName);
                if ((ctx.get("autoExpand") != null) && ctx.get("autoExpand").equals(Boolean.TRUE)) {
                    style.appendC("overflow", "visible");
                } else {
                    style.appendC("overflow", "hidden");
                }
            } else {
                style.appendC("position", "absolute").appendC("overflow", "hidden");
                style.appendC("margin", "0px").appendC("padding", "0px");
            }


            // While writing a form, the field's section is found by walking up the parents to the
            // nearest DSSection or DSBody. That loop needs one of these among the ancestors.
            if (ctx.isWritingForm()) {
                Hashtable groupHash = ctx.getGroups();
                Enumeration groupEnum = groupHash.keys();
                JRObjectResult section = (JRObjectResult) field.getParent();
                while (!(section instanceof DSSection) && !(section instanceof DSBody)) {
                    section = (JRObjectResult) section.getParent();
                }

                // Element 1 of each group entry is a table of SectionInfo keyed by DS id. The
                // search stops at the first group that holds this section. If no group holds it,
                // no visibility is written.
                while (groupEnum.hasMoreElements()) {
                    Hashtable sectionHash = (Hashtable) ((Object[]) groupHash.get(groupEnum.nextElement()))[1];
                    if (sectionHash.get(ctx.getDSId(section)) != null) {
                        SectionInfo currSection = (SectionInfo) sectionHash.get(ctx.getDSId(section));
                        if (currSection != null) {
                            boolean show = true;
                            // Type 515 shows when its parent shows. Types 518 and 519 need their
                            // own flag and their parent's. Any other type stays visible.
                            if (currSection.getType() == 515) {
                                show = currSection.isShowParent();
                            } else if (currSection.getType() == 519 || currSection.getType() == 518) {
                                show = currSection.isShow() && currSection.isShowParent();
                            }
                            // The field moves by the same amount its section moved from its
                            // original position.
                            x += unit2pixel(currSection.getCurX() - currSection.getX());
                            y += unit2pixel(currSection.getCurY() - currSection.getY());

                            super.setProperty("pid", currSection.getDsid());
                            style.appendC("visibility", (show ? "visible" : "hidden"));
                            break;
                        }
                    }
                }
            } else {
                // Outside form writing, visibility follows the template's invisible flag for this
                // field.
                style.appendC("visibility", (!field.getTemplate().getInvisible(field) ? "visible" : "hidden"));
            }
            // A highlighted target gets the fixed id "jro__target" in place of its own id.
            if (isHighLight) {
                super.setProperty("fieldId", "jro__target");
            } else {
                super.setProperty("fieldId", id);
            }
            // Position and size are written last, so x and y include any section shift made above.
            style.appendC("z-index", getZIndex());
            style.appendC("width", width + "px");
            style.appendC("height", height + "px");
            style.appendC("top", y + "px");
            style.appendC("left", x + "px");
            super.setProperty("isValid", String.valueOf(field.isValid()));
            super.setProperty("fieldStyle", style.toString());

            // Filter and sort controls are added only outside RSD and go mode, and only for fields
            // bound to a non-empty column.
            if (!ctx.isRsd() && !ctx.isTrue("isGoMode")) {
                StringBuilder pageOutBox = new StringBuilder();
                int pageOutBoxWidth = 0;
                boolean isFilterable = false;
                Propertiable fn = field.getPropertyByName("BindColumn");
                Propertiable filterable = field.getPropertyByName("Filterable");
                if (filterable != null && fn != null && !((String) fn.getObject()).equals("")) {
                    isFilterable = ((Boolean) filterable.getObject()).booleanValue();
                    if (isFilterable) {
                        // The column name is upper-cased before it is passed to the filter image
                        // builder.
                        String columnName = ((String) fn.getObject()).toUpperCase();
                        pageOutBox.append(ctx.buildFilterableImg(field, columnName, x, y, width, height));
                    }
                }
                Propertiable sortable = field.getPropertyByName("Sortable");
                if (sortable != null && fn != null && !((String) fn.getObject()).equals("") && ((Boolean) sortable.getObject())
                        .booleanValue()) {
                    String columnName = ((String) fn.getObject()).toUpperCase();
                    // The sort image builder is told whether a filter image was already placed.
                    pageOutBox.append(ctx.buildSortableImg(field, columnName, width, height, isFilterable));
                }
                super.setProperty("controls", pageOutBox.toString());
            }
            // content holds the sub-renderer markup. toHTMLString fills the template with all
            // properties set above.
            super.setProperty("fieldContent", content.toString());
            output.append(toHTMLString());
        } catch (Exception e) {
            // Any exception, including a missing ctx entry or property, is rethrown as a
            // WRException with EXPT_FIELD.
            throw new WRException(ErrorCodes.EXPT_FIELD, e);
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public String getObjcType() {
        return null;
    }

}
