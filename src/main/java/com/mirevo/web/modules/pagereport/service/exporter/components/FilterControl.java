/*
 * Renders a filter control from a data-stream object into HTML by filling template properties and
 * appending the result to the RenderBuffer. render reads geometry, border, title and font
 * properties from the DSFilterControl and shrinks the box by the border width on each enabled
 * side. It then measures line height with AWT font metrics to decide whether a trailing "more"
 * entry is needed, and calls buildOptions to turn the text and value lists into OptionEx rows
 * marked selected, available or unavailable. formatValue gives date and time values a fixed text
 * form so they can be compared with the current selection. Any exception becomes a WRException,
 * and afterRender runs in the finally block to pair with beforeRender.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.OptionEx;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.datastream.DSFilterControl;
import jet.datastream.JRObjectResult;
import jet.util.FontSets;
import jet.web.dhtml.DHTMLUtil;

public class FilterControl extends ComponentBase {

    public FilterControl(JRObjectResult dsObj, RuntimeInfo info) {
        super(dsObj, info);
    }

    @Override
    public void render(RenderBuffer out) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(FilterControl.class.getName()));
            DSFilterControl dsCtrl = (DSFilterControl) dsObj;

            String inst = dsCtrl.getTemplate().getInstName();
            setProperty("instanceName", inst);

            // BorderWidth is stored in report units and converted to pixels; each side-line flag
            // is an Integer where any nonzero value means the line is drawn.
            int bw = unit2pixel(((Integer) dsCtrl.getPropertyByName("BorderWidth").getObject()).intValue());
            boolean bl = ((Integer) dsCtrl.getPropertyByName("BottomLine").getObject()).intValue() != 0;
            boolean tl = ((Integer) dsCtrl.getPropertyByName("TopLine").getObject()).intValue() != 0;
            boolean rl = ((Integer) dsCtrl.getPropertyByName("RightLine").getObject()).intValue() != 0;
            boolean ll = ((Integer) dsCtrl.getPropertyByName("LeftLine").getObject()).intValue() != 0;

            int x = unit2pixel(dsCtrl.getX());
            int y = unit2pixel(dsCtrl.getY());
            int w = unit2pixel(dsCtrl.getWidth());
            int h = unit2pixel(dsCtrl.getHeight());
            // Each drawn side line takes bw pixels off the inner size; e.g. w=200, bw=2 with both
            // left and right lines on gives w=196, and top/bottom lines reduce h the same way.
            if (rl)
                w -= bw;
            if (ll)
                w -= bw;
            if (tl)
                h -= bw;
            if (bl)
                h -= bw;

            setProperty("rect", ExportHelper.wrapRectangle(x, y, w, h));

            // Unless the value is "transparent" in any letter case, the first two characters of
            // the property text are dropped and the rest is used after "#"; a transparent value
            // yields "#transparent".
            String titlebg = !"transparent".equals(((Object) dsCtrl.getPropertyByName("TitleBackground")).toString().toLowerCase()) ? ((Object) dsCtrl.getPropertyByName("TitleBackground")).toString().substring(2) : "transparent";
            setProperty("titleBackColor", ("#" + titlebg));
            if (dsCtrl.isShowTitle()) {
                setProperty("visible", "display:block;");
                setProperty("titleText", ((Object) dsCtrl.getPropertyByName("TitleText")).toString());
                setProperty("titleFont", ((Object) dsCtrl.getPropertyByName("TitleFontFace")).toString());
                setProperty("titleFontSize", ((Object) dsCtrl.getPropertyByName("TitleFontSize")).toString());

                // A transparent title foreground falls back to the title background value rather
                // than staying transparent, so both end up the same colour.
                String titlefg = !"transparent".equals(((Object) dsCtrl.getPropertyByName("TitleForeground")).toString().toLowerCase()) ? ((Object) dsCtrl.getPropertyByName("TitleForeground")).toString().substring(2) : titlebg;
                setProperty("titleFontColor", ("#" + titlefg));
                setProperty("titleItalic", ((Boolean) dsCtrl.getPropertyByName("TitleItalic").getObject()) ? "font-style:italic" : "");
                setProperty("titleBold", ((Boolean) dsCtrl.getPropertyByName("TitleBold").getObject()) ? "font-weight:bold" : "");
                setProperty("titleUnderline", ((Boolean) dsCtrl.getPropertyByName("TitleUnderline").getObject()) ? "text-decoration:underline" : "");
                setProperty("titleHAlign", ((Object) dsCtrl.getPropertyByName("TitleHorizontalAlignment")).toString());

                // The title text area is the inner width less 48 pixels; e.g. w=196 gives 148.
                setProperty("titleWidth", String.valueOf(w - 48));
            } else {
                setProperty("visible", "display:none;");
            }

            setProperty("id", dsCtrl.getTemplate().getInstName());
            setProperty("dsid", ctx.getDSId(dsCtrl));

            String style = ExportHelper.getStyle(dsCtrl, ctx);
            String renderCssName = ctx.getCssName(dsCtrl);
            setProperty("style", style);
            // When the title is shown, the content box starts 24 pixels lower and is 24 pixels
            // shorter; e.g. y=10, h=196 gives y=34, h=172. The title rectangle below uses a fixed
            // height of 17 regardless.
            setProperty("contentRect", ExportHelper.wrapRectangle(x, y + (dsCtrl.isShowTitle() ? 24 : 0), w, h - (dsCtrl.isShowTitle() ? 24 : 0)));
            setProperty("cssClass", renderCssName);
            setProperty("compType", String.valueOf(dsCtrl.getObjectType()));

            setProperty("titleRect", ExportHelper.wrapRectangle(x, y, w, 17));

            String imgDest = ctx.getDhtmlImgPath();
            setProperty("searchImg", imgDest + "Filter_Search.gif");
            setProperty("clearImg", imgDest + "clear.png");

            setProperty("filterControlTitle", dsCtrl.getTitleText());

            // Each array holds two parallel lists: index 0 for available entries and index 1 for
            // unavailable ones, read that way by buildOptions.
            List<String>[] controltext = dsCtrl.getControlTextList();

            List<DbValue>[] controlvalue = dsCtrl.getControlValueList();

            List<DbValue> allDbValue = dsCtrl.getAllValueList();
            List<String> alltexts = dsCtrl.getAllTextList();

            String font;
            String fontface = ((Object) dsCtrl.getPropertyByName("FontFace")).toString();

            // "default" maps to Arial here so the AWT font used for measuring matches the CSS
            // family chosen below.
            if (fontface.equalsIgnoreCase("default"))
                font = "Arial";
            else
                font = fontface;

            // These current selections are compared in buildOptions against the strings produced
            // by formatValue, not against the display texts.
            List curSelectedItems = ctx.getFilterCtrlCurValues(dsCtrl, inst);
            int fontSet = 0;
            String filterStyle = "";
            // The style strings are built cumulatively: each step appends to the previous one, so
            // styleUnderline ends up holding colour, family, size, italic, bold and underline
            // together. The foreground colour drops its first two characters just like the
            // backgrounds do.
            String styleColor = filterStyle + "color:#" + ((Object) dsCtrl.getPropertyByName("Foreground")).toString().substring(2) + ";";
            String styleFace;
            if (fontface.equalsIgnoreCase("default"))
                styleFace = styleColor + "font-family:Arial;";
            else
                styleFace = styleColor + "font-family:" + fontface + ";";
            // The pixel size feeds both the CSS font-size (written with no unit suffix) and the
            // AWT font used for measuring.
            int fontSize = unit2pixel(((Integer) dsCtrl.getPropertyByName("FontSize").getObject()).intValue());
            String styleSize = styleFace + "font-size:" + String.valueOf(fontSize) + ";";
            boolean isFontStyleItalic = ((Boolean) dsCtrl.getPropertyByName("Italic").getObject()).booleanValue();
            // fontSet is a bit mask passed to FontSets.getFont: 0x02 for italic and 0x01 for bold.
            // Underline is left out because it does not change the metrics. The isFontStyleItalic
            // variable is reused below for the bold and underline flags.
            if (isFontStyleItalic)
                fontSet |= 0x02;
            String styleItalic = styleSize + (isFontStyleItalic ? "font-style:italic;" : "");
            isFontStyleItalic = ((Boolean) dsCtrl.getPropertyByName("Bold").getObject()).booleanValue();
            if (isFontStyleItalic)
                fontSet |= 0x01;
            String styleBold = styleItalic + (isFontStyleItalic ? "font-weight:bold;" : "");
            isFontStyleItalic = ((Boolean) dsCtrl.getPropertyByName("Underline").getObject()).booleanValue();
            String styleUnderline = styleBold + (isFontStyleItalic ? "text-decoration:underline;" : "");

            boolean hasSCall = false;
            // Overflow test: line height times the number of all entries is compared with the
            // content height; e.g. 16 px lines x 12 entries = 192 > 172, so hasSCall becomes true.
            Font ft = FontSets.getFont(font, fontSet, fontSize);
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(ft);
            float fth = fm.getHeight();
            // the items need more height than the content area offers
            if (fth * alltexts.size() > (h - (dsCtrl.isShowTitle() ? 24 : 0))) {
                hasSCall = true;
            }
            setProperty("hasSCall", String.valueOf(hasSCall));
            setProperty("closeImg", imgDest + "closefilter.png");

            String background = ((Object) dsCtrl.getPropertyByName("Background")).toString();
            // A transparent background (case-insensitive) emits no CSS; otherwise the colour after
            // its first two characters becomes a background rule.
            setProperty("contentBC", background.equalsIgnoreCase("Transparent") ? "" : "background:#" + background.substring(2) + ";");

            setProperty("isSimpleView", ctx.isSimpleView() + "");

            boolean forceRedraw = false;
            boolean isEnablePipeline = ctx.isPipeLineMode();

            // In on-demand or pipeline mode, values that are not yet ready switch buildOptions to
            // its three-pass layout, which puts selected entries first.
            if ((ctx.isOnDemandMode() || isEnablePipeline) && !ctx.isValueReady(dsCtrl)) {
                forceRedraw = true;
            }
            List values = buildOptions(controltext, controlvalue, alltexts, allDbValue, curSelectedItems, forceRedraw, styleUnderline, hasSCall);

            // With no options the "valuelist" iteration is never set, so the template gets no
            // rows.
            if (values.size() > 0)
                setIterations("valuelist", "values", values, dsCtrl.isNoData());

            out.append(toHTMLString());
        } catch (Exception e) {
            // Any failure while reading properties or rendering is reported under the single
            // EXPT_WC_FILTER code, with the cause attached.
            throw new WRException(ErrorCodes.EXPT_WC_FILTER, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Builds the option rows in display order. The flag passed as isOnDemandMode picks between a
     * three-pass list (selected, then available, then unavailable) and a single pass that keeps
     * the original order. A "..." row is appended when hasSCall is true.
     */
    private List buildOptions(List<String>[] controltext, List<DbValue>[] controlvalue, List<String> alltexts, List<DbValue> allDbValue, List curSelectedItems, boolean isOnDemandMode, String styleStr, boolean hasSCall) {
        List result = new ArrayList();

        // sqlType stays -1 when there are no values; otherwise the SQL type of the first value is
        // applied to every option.
        int sqlType = -1;
        {
            List availableTexts = controltext[0];
            List unavailableTexts = controltext[1];
            List availableValues = controlvalue[0];
            List unavailableValues = controlvalue[1];

            String originalValue = null;
            OptionEx option;
            int num;
            int i;
            // First pass over all values keeps only the selected ones. Unselected entries are
            // skipped here and added by the available and unavailable passes, so selected items
            // always come first.
            if (isOnDemandMode) {
                if (controlvalue != null) {
                    if (allDbValue.size() > 0) {
                        sqlType = ((DbValue) allDbValue.get(0)).getSqlType();
                    }
                }
                num = alltexts.size();
                for (i = 0; i < num; i++) {
                    originalValue = formatValue(allDbValue.get(i));
                    option = new OptionEx(DHTMLUtil.escape(originalValue));
                    option.setDispValue(ExportHelper.transactStr((String) alltexts.get(i)));
                    option.setSql(Integer.toString(sqlType));
                    option.setFilterFont(styleStr);
                    // The match uses the formatted value before HTML escaping, so it must equal
                    // the selection entry exactly as formatValue produced it.
                    if (curSelectedItems.contains(originalValue)) {
                        // The String overload sets the CSS class name and the boolean overload
                        // sets the selected flag.
                        option.setSelected("filter_selected");
                        option.setSelected(true);
                        result.add(option);
                    }
                }

                num = availableTexts.size();
                for (i = 0; i < num; i++) {
                    originalValue = formatValue(availableValues.get(i));
                    option = new OptionEx(DHTMLUtil.escape(originalValue));
                    option.setDispValue(ExportHelper.transactStr((String) availableTexts.get(i)));
                    option.setSql(Integer.toString(sqlType));
                    option.setFilterFont(styleStr);
                    if (!curSelectedItems.contains(originalValue)) {
                        option.setSelected("filter_item_content");
                        result.add(option);
                    }
                }

                num = unavailableTexts.size();
                for (i = 0; i < num; i++) {
                    originalValue = formatValue(unavailableValues.get(i));
                    option = new OptionEx(DHTMLUtil.escape(originalValue));
                    option.setDispValue(ExportHelper.transactStr((String) unavailableTexts.get(i)));
                    option.setSql(Integer.toString(sqlType));
                    option.setFilterFont(styleStr);
                    if (!curSelectedItems.contains(originalValue)) {
                        option.setSelected("filter_unavailable filter_item_content");
                        option.setUnavailable(true);
                        result.add(option);
                    }
                }
            } else {
                // Single pass: selection takes precedence over unavailability. Unavailability is
                // decided by matching the display text against unavailableTexts, not by matching
                // the value.
                if (controlvalue != null) {
                    if (allDbValue.size() > 0) {
                        sqlType = ((DbValue) allDbValue.get(0)).getSqlType();
                    }
                }
                num = alltexts.size();
                for (i = 0; i < num; i++) {

                    originalValue = formatValue(allDbValue.get(i));
                    option = new OptionEx(DHTMLUtil.escape(originalValue));
                    option.setDispValue(ExportHelper.transactStr((String) alltexts.get(i)));
                    option.setSql(Integer.toString(sqlType));
                    option.setFilterFont(styleStr);
                    if (curSelectedItems.contains(originalValue)) {
                        option.setSelected("filter_selected");
                        option.setSelected(true);
                    } else if (unavailableTexts.contains(alltexts.get(i))) {
                        option.setSelected("filter_unavailable filter_item_content");
                        option.setUnavailable(true);
                    } else {
                        option.setSelected("filter_item_content");
                    }
                    result.add(option);
                }
            }
        }

        // The "..." entry is marked as the more-marker after it is added; this still works because
        // the list holds a reference to the same object.
        if (hasSCall) {
            OptionEx option = new OptionEx("...");
            option.setDispValue("...");
            result.add(option);
            option.setMore(true);
        }
        return result;
    }

    public String getfilterTitleStyle() {
        return null;
    }

    /**
     * Dispatches on the value's SQL type and casts to the matching DbDate, DbTime or DbTimestamp
     * subtype. Dates, times and timestamps use fixed patterns, and all other types fall back to
     * toString. A new SimpleDateFormat is built on every call, so no formatter is shared between
     * calls.
     */
    private String formatValue(Object obj) {
        DbValue dbv = (DbValue) obj;
        switch (dbv.getSqlType()) {
            case Types.DATE: {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                return sdf.format(((DbDate) obj).getDate());
            }
            case Types.TIME: {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                return sdf.format(((DbTime) obj).getTime());
            }
            case Types.TIMESTAMP: {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return sdf.format(((DbTimestamp) obj).getTimestamp());
            }
            default: {
                return obj.toString();
            }
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
