/*
 * String, character and integer constants for the page-report exporter. They cover object type
 * names, render mode names, delimiters, lookup arrays with matching index constants, image file
 * names, property names, and key names for tables handed to DHTMLService. The class holds no state
 * and has no methods.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class ExportConstant {
    /**
     * TARGET_ID's value equals this prefix joined to "_target".
     */
    public static final String DHTML_PREFIX = "jro_";
    public static final String OBJTYPE = "objtype";
    public static final String PAGE = "page";
    public static final String TABLE = "table";
    public static final String CROSSTAB = "crosstab";
    public static final String CHART = "chart";
    public static final String CHARTPLATFORM = "chartplatform";
    public static final String CHARTPAPER = "chartpaper";
    public static final String CHARTLEGEND = "chartlegend";
    /**
     * The value is spelled "chartlebel", so text compared against it must use this constant rather
     * than a retyped "chartlabel".
     */
    public static final String CHARTLABEL = "chartlebel";
    public static final String LABEL = "label";
    public static final String DBFIELD = "dbfield";
    public static final String PICTURE = "picture";
    public static final String FORMULA = "formula";
    public static final String SUMMARY = "summary";
    public static final String PARAMETER = "parameter";
    public static final String SPECIAL = "special";
    public static final String SECTION = "section";
    public static final String TEXTOBJ = "textobj";
    public static final String MEDIAFLD = "mediafld";
    public static final String UDO = "udo";
    public static final String MAP = "map";
    public static final String AREA = "area";
    public static final String DSBODY = "dsbody";
    public static final String PARAGRAPH = "paragraph";
    public static final String PARAGRAPHTEXT = "paragraphtext";

    public static final String TABULAR = "tabular";
    public static final String TABULARCELL = "tabularcell";
    public static final String TABLEOBJECT = "tableobject";
    public static final String TEXTBOX = "textbox";
    public static final String SUBREPORT = "subreport";
    public static final String BOX = "box";
    public static final String LINE = "line";
    public static final String FIELD = "field";

    /**
     * Render mode names share the "render_" prefix; this group covers text, barcode, image, button
     * and rank output.
     */
    public static final String RENDERTEXT = "render_text";
    public static final String RENDERBARCODE = "render_barcode";
    public static final String RENDERIMAGE = "render_image";
    public static final String RENDERBUTTON = "render_button";
    public static final String RENDERRANK = "render_rank";

    /**
     * Form-control render names, several of them shorter than their constant names:
     * RENDERSUBMITBUTTON is "render_submit" and RENDERMULTIPLEVALUESSELECT is "render_multiple",
     * so match on the constant.
     */
    public static final String RENDERTEXTFIELD = "render_textfield";
    public static final String RENDERCHECKBOX = "render_checkbox";
    public static final String RENDERTEXTAREA = "render_textarea";
    public static final String RENDERRADIO = "render_radio";
    public static final String RENDERDROPDOWNLIST = "render_dropdownlist";
    public static final String RENDERLIST = "render_list";
    public static final String RENDERIMAGEBUTTON = "render_imagebutton";
    public static final String RENDERSUBMITBUTTON = "render_submit";
    public static final String RENDERRESETBUTTON = "render_reset";
    public static final String RENDERHIDDENFIELD = "render_hiddenfield";
    public static final String RENDERDATEFIELD = "render_date";
    public static final String RENDERDROPDOWN = "render_dropdown";
    public static final String RENDERDATEFIELDDROPDOWN = "render_date_dropdown";
    public static final String RENDERMULTIPLEVALUESSELECT = "render_multiple";
    public static final String GROUPCONTROLIMG = "groupcontrolImg";
    public static final String OLEOBJECT = "oleobject";
    public static final String PAGEMARG = "pagemarg";

    /**
     * The key text "dsid", the same as the dsid field name in AreaAttrBean and ChartLabelAreaBean.
     */
    public static final String DSID = "dsid";

    /**
     * DELIM is the char with code 16, built from an int. Because it is a char, appending it adds
     * one character, not the text "16". DELIMF is ';' and DELIMM is ':'.
     */
    public static final char DELIM = 16;
    public static final char DELIMF = ';';
    public static final char DELIMM = ':';
    /**
     * STYLESEPARATOR is a single space; IDSEPARATOR is a newline followed by a tab, two characters
     * in all.
     */
    public static final String STYLESEPARATOR = " ";
    public static final String IDSEPARATOR = "\n\t";

    /**
     * Indexes into BDNAMES in that array's order, so BDNAMES[LEFT] is "LeftLine" and
     * BDNAMES[BOTTOM] is "BottomLine". BDCOUNT equals the array length, 4, so a loop from 0 to
     * BDCOUNT - 1 visits each side once.
     */
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int BDCOUNT = 4;
    /**
     * Indexed by ALIGN_LEFT, ALIGN_RIGHT and ALIGN_CENTER (0 to 2), so ALIGNNAMES[ALIGN_CENTER] is
     * "center". "justify" at index 3 has no ALIGN_ constant.
     */
    public static final String[] ALIGNNAMES = {
            "left",
            "right",
            "center",
            "justify"
    };

    /**
     * Three CSS vertical-align keywords at indexes 0 to 2; no index constants are declared for
     * them here.
     */
    public static final String[] VERTICALALIGNMES = {
            "middle",
            "text-top",
            "text-bottom"

    };

    /**
     * Index-to-shape lookup; "rect", "circle" and "poly" are HTML area shape values, and indexes 3
     * and 4 both yield "poly".
     */
    public static final String[] SHAPETYPES = {
            "default",
            "rect",
            "circle",
            "poly",
            "poly"
    };

    /**
     * The entries equal the PROPERTY_NAME_TOPLINE, LEFTLINE, BOTTOMLINE and RIGHTLINE strings, so
     * BDNAMES[i] gives the property name for side i.
     */
    public static final String[] BDNAMES = {
            "TopLine",
            "LeftLine",
            "BottomLine",
            "RightLine"
    };

    /**
     * CSS border-style keywords at indexes 0 to 5; indexes 3 and 4 both give "dotted", and index 5
     * gives "double".
     */
    public static final String[] BDSTYLE = {
            "none",
            "solid",
            "dashed",
            "dotted",
            "dotted",
            "double"
    };
    public static final int NORMAL = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /**
     * Cell and panel kind codes run from 1 to 15 with no gaps, so 0 matches none of them.
     */
    public static final int TABLE_HEADER = 1;
    public static final int TABLE_GROUP_HEADER = 2;
    public static final int TABLE_GROUP_FOOTER = 3;
    public static final int TABLE_DETAIL = 4;
    public static final int TABULAR_CELL = 5;
    public static final int CROSSTAB_CELL = 6;
    public static final int CROSSTAB_AGG_FIELD = 7;
    public static final int CROSSTAB_HD_FIELD_X = 8;
    public static final int CROSSTAB_HD_FIELD_Y = 9;
    public static final int CROSSTAB_HD_FIELD_LABEL = 10;
    public static final int SECTION_HEADER_PANEL = 11;
    public static final int SECTION_FOOTER_PANEL = 12;
    public static final int SECTION_DETAIL_PANEL = 13;
    public static final int SECTION_GROUP_HEADER_PANEL = 14;
    public static final int NORMAL_FIELD = 15;
    public static final String EXPAND = "expanded_nt.gif";
    public static final String COLLAPSE = "collapsed_nt.gif";
    public static final String FILTER_SEARCH_ICON = "Filter_Search.gif";
    public static final String FILTER_CLEAR_ICON = "clear.png";
    public static final String FILTER_CLOSE_ICON = "closefilter.png";
    public static final String ERROR_PARAM_ICON = "icon_error10x10.png";
    public static final String CALENDAR_ICON = "calendar.gif";
    public static final String DROPDOWN_ICON = "dropdownlist_arrow.gif";
    public static final String DROPDOWN_HOV_ICON = "dropdownlist_arrow_hov.gif";
    public static final String MULTISELECT_ICON = "dotmultiselect.gif";
    public static final String DRILL_UP_ICON = "drill_up_icon.gif";

    public static final int STANDARD_TEXTFIELD = 0;
    public static final int PASSWORD_TEXTFIELD = 1;

    /**
     * Three sort-state images at indexes 0 to 2, in ascending, descending, original order by file
     * name.
     */
    public static final String[] COLSORTIMGS = {
            "col_ascending.gif",
            "col_descending.gif",
            "col_original.gif"
    };

    /**
     * Indexed by ACTIVE (0) and INACTIVE (1), so COLFILTERIMGS[INACTIVE] is "col_inactive.gif".
     */
    public static final String[] COLFILTERIMGS = {
            "col_active.gif",
            "col_inactive.gif"
    };

    public static final int ACTIVE = 0;
    public static final int INACTIVE = 1;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;

    /**
     * Property names in capitalised form, such as "HorizontalAlignment";
     * PROPERTY_NAME_PAPERINTERACTIVE's value is just "Interactive".
     */
    public static final String PROPERTY_NAME_BORDERWIDTH = "BorderWidth";
    public static final String PROPERTY_NAME_LEFTLINE = "LeftLine";
    public static final String PROPERTY_NAME_TOPLINE = "TopLine";
    public static final String PROPERTY_NAME_RIGHTLINE = "RightLine";
    public static final String PROPERTY_NAME_BOTTOMLINE = "BottomLine";
    public static final String PROPERTY_NAME_FONTFACE = "FontFace";
    public static final String PROPERTY_NAME_BOLD = "Bold";
    public static final String PROPERTY_NAME_ITALIC = "Italic";
    public static final String PROPERTY_NAME_FONTSIZE = "FontSize";
    public static final String PROPERTY_NAME_STRIKEOUT = "StrikeOut";
    public static final String PROPERTY_NAME_UNDERLINE = "Underline";
    public static final String PROPERTY_NAME_BORDERSTYLE = "BorderStyle";
    public static final String PROPERTY_NAME_SHOWTIPS = "ShowTips";
    public static final String PROPERTY_NAME_PAPERINTERACTIVE = "Interactive";
    public static final String PROPERTY_NAME_TRANSWHILETOHTML = "TransWhileToHtml";
    public static final String PROPERTY_NAME_WORDWRAP = "WordWrap";

    public static final String PROPERTY_NAME_SHADOW = "Shadow";

    public static final String PROPERTY_NAME_HORIZONTALALIGNMENT = "HorizontalAlignment";
    public static final String PROPERTY_NAME_NAME = "Name";
    public static final String PROPERTY_NAME_SELECTEDVALUES = "SelectedValues";
    public static final String PROPERTY_NAME_MULTIPLE = "Multiple";
    public static final String PROPERTY_NAME_SELECTEDVALUE = "SelectedValue";
    public static final String PROPERTY_NAME_PAGEBACKGROUND = "PageBackground";

    public static final int BROWSER_IE = 0;
    public static final int BROWSER_OPERA = 4;
    public static final int USE_NEW_DHTML_PATH = 1;

    public static final int GET_DYNAMIC_RESOURCE = 19;
    public static final int GET_OLEOBJ_RESOURCE = 108;
    public static final int LINKDETAIL = 110;
    public static final int COMPONENT_TYPE_FIELD = 256;
    public static final int COMPONENT_TYPE_TEXT_FIELD = 257;

    /**
     * Key names for the DHTMLService dispatch table; CloseReportAction fills OPERATE, SESSION_ID,
     * RPTSET_ID and RPT_NAME. All values are lowercase except ISDYNAMIC, which is "isDynamic".
     */
    public static final String OPERATE = "op";
    public static final String OLE_FILENAME = "ole_filename";
    public static final String SESSION_ID = "sessionid";
    public static final String RPTSET_ID = "rptsetid";
    public static final String RPT_NAME = "rptname";
    public static final String ISDYNAMIC = "isDynamic";
    /**
     * An int operation code; CloseReportAction instead passes its own code under OPERATE as a
     * decimal string.
     */
    public static final int OP_DRILL_UP = 45;

    public static final String TARGET_ID = "jro__target";
    /**
     * Twelve standard DOM event attribute names, all lowercase, starting with "onclick".
     */
    public static final String[] EVENTS = {
            "onclick",
            "onfocus",
            "onblur",
            "ondblclick",
            "onmousedown",
            "onmouseup",
            "onmouseover",
            "onmousemove",
            "onmouseout",
            "onkeypress",
            "onkeydown",
            "onkeyup"
    };
}
