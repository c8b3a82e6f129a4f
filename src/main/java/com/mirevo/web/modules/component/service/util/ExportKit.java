/*
 * Translates an ExportDef's named properties into the report engine's export parameter beans for
 * PDF, HTML, Excel, text, RTF, XML and PostScript, and into a list of print-setting strings. Most
 * settings are read through getBooleanProperty or getIntProperty, which return a default when the
 * key is absent. Some branches call exportDef.get directly, so those keys must exist. Index-valued
 * settings are mapped through the static arrays, so each index must lie within its array.
 * buildTextParameter also writes values back into the ExportDef.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.beans.Property;

import java.util.HashMap;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;

public final class ExportKit {
    /**
     * Export Setting constants
     */
    final static int[] printAllowValues = {0, 4, 2052};
    final static int[] changeAllowValues = {0, 1024, 264, 296, 40};
    final static int[] browserTypes = {0, 2};
    final static int[] overflowTypes = {0, 1};
    /**
     * Indexes 0 and 1 both map to 0, so valid image_type values are 0 to 3.
     */
    final static int[] imageTypes = {0, 0, 4, 3};
    final static int[] wordWrapTypes = {0, 1, 2};
    final static int[] textFormats = {0, 1, 2};
    //Color modes for color postscript files.
    final static String[] colorModes = {"chromaticity_monochrome", "chromaticity_color"};
    //Specifies the print quality when printing a document.
    final static String[] qualityModes = {"quality_draft", "quality_normal", "quality_high"};
    //Specifies the duplex or sides mode for printing on both sides of the paper.
    final static String[] sidesModes = {"sides_one_sided", "sides_duplex", "sides_tumble"};
    //Specifies whether the pages of the document should be collated or uncollated.
    final static String[] collateModes = {"sheetcollate_uncollated", "sheetcollate_collated"};
    //Specifies what orientation to use while printing.
    final static String[] orientationModes = {"orientation_portrait",
                                              "orientation_landscape"};
    // cache of export kit
    static final HashMap cache = new HashMap();


    /**
     * build PDF print parameter
     *
     * @param exportDef - export settings
     * @return PDF parmeter for engine
     */
    public static PDFParameter buildPDFParameter(ExportDef exportDef) {
        PDFParameter parameter = new PDFParameter();

        //set base attribute for PDF parameter
        parameter.setNoMargin(getBooleanProperty(exportDef, "b_no_margin", false));
        // The stored flag is inverted: b_print_mode true turns simulated print mode off.
        parameter.setIsSimPrintMode(!getBooleanProperty(exportDef, "b_print_mode", false));
        boolean isCompressImage = getBooleanProperty(exportDef, "b_compress_image", true);
        // When compression is off, -1 is passed as the ratio. When it is on, the ratio defaults to
        // 20 if absent.
        int compressRatio = -1;
        if (isCompressImage) {
            compressRatio = getIntProperty(exportDef, "compress_image", 20);
        }
        parameter.setImageCompressRatio(compressRatio);
        parameter.setToc(getBooleanProperty(exportDef, "b_toc", false));
        parameter.setDrill(getBooleanProperty(exportDef, "b_drill", false));

        //sign
        if (getBooleanProperty(exportDef, "b_sign", false)) {
            // Signing requires signature_method, diginal_id_stream, diginal_password and the
            // reason, location and contact keys to exist. The stream's String is turned into bytes
            // with the platform default charset.
            int signType = exportDef.get("signature_method").intValue();
            byte[] stream = ((String) exportDef.get("diginal_id_stream").getValue()).getBytes();
            String password = exportDef.get("diginal_password").stringValue();

            // The digital signature is set only when the stream has bytes. Reason, location and
            // contact are set either way.
            if (stream != null && stream.length > 0) {
                parameter.setDigitalSignature(signType, stream, password);
            }

            parameter.setSigningReason(exportDef.get("signature_reason").stringValue());
            parameter.setSigningLocation(exportDef.get("location").stringValue());
            parameter.setSigningContact(exportDef.get("contact_information").stringValue());
        }

        //encrypt
        if (getBooleanProperty(exportDef, "b_encrypt", false)) {
            // A stored 0 makes strength128bits true, and any other value makes it false.
            boolean strength128bits = (exportDef.get("b_strength128bits").intValue() == 0 ? true : false);
            String userPwd = exportDef.get("encrypt_user_password").stringValue();
            String ownerPwd = exportDef.get("encrypt_owner_password").stringValue();

            int permissions = 0;
            // Permissions are built only when an owner password is present; otherwise 0 is passed.
            // For example, print index 1 (4) and change index 2 (264) with copy allowed give 4 |
            // 264 | 0x10 = 284.
            if (ownerPwd != null) {
                int permissionIndex = exportDef.get("encrypt_print_allow").intValue();
                permissions = permissions | printAllowValues[permissionIndex];

                permissionIndex = exportDef.get("encrypt_change_allow").intValue();
                permissions = permissions | changeAllowValues[permissionIndex];

                if (exportDef.get("encrypt_allow_copy").booleanValue()) {
                    permissions = permissions | 0x10;
                }

                // The 0x200 bit is added only when 128-bit strength is selected as well.
                if (strength128bits && exportDef.get("encrypt_allow_screen_reader").booleanValue()) {
                    permissions = permissions | 0x200;
                }
            }

            parameter.setEncryption(strength128bits, userPwd, ownerPwd, permissions);
        }

        return parameter;
    }

    /* get boolean property from export settings */
    private static boolean getBooleanProperty(ExportDef expDef, String key, boolean defaultVal) {
        // Missing keys return the default. A present key returns its own booleanValue, even if
        // that differs from the default.
        boolean flag = defaultVal;

        Property pro = expDef.get(key);
        if (pro != null) {
            flag = pro.booleanValue();
        }

        return flag;
    }

    /* get int property from export settings */
    private static int getIntProperty(ExportDef expDef, String key, int defaultVal) {
        int value = defaultVal;

        Property pro = expDef.get(key);
        if (pro != null) {
            value = pro.intValue();
        }

        return value;
    }

    /**
     * build HTML parameter
     *
     * @param exportDef - export settings
     * @return HTML parameter
     */
    public static HtmlParameter buildHtmlParameter(ExportDef exportDef) {
        HtmlParameter parameter = new HtmlParameter();

        parameter.setDhtml(false);
        parameter.setIsNoMargin(getBooleanProperty(exportDef, "b_no_margin", false));
        parameter.setIsExportAppletChart(getBooleanProperty(exportDef, "b_chart_applet", true));
        parameter.setIsExportToMultiFiles(getBooleanProperty(exportDef, "b_multi_file", false));
        // b_hyperlink and b_pageno are inverted: true means hyperlinks or page numbers are left
        // out.
        parameter.setHasHyperlink(!getBooleanProperty(exportDef, "b_hyperlink", false));
        parameter.setHasPageNumber(!getBooleanProperty(exportDef, "b_pageno", false));
        parameter.setIsAbsoluteFontSize(getBooleanProperty(exportDef, "b_absolute", true));
        parameter.setIsIncludeDrillDownFile(getBooleanProperty(exportDef, "b_inc_drill_down_file", false));

        // browser must be 0 or 1. An absent key gives index 0, which sends 0.
        int index = getIntProperty(exportDef, "browser", 0);
        parameter.setBrowserType(browserTypes[index]);
        parameter.setResolution(getIntProperty(exportDef, "resolution", 96));

        // An absent over_flow_type gives index 1, which sends overflow type 1.
        index = getIntProperty(exportDef, "over_flow_type", 1);
        parameter.setOverflowType(overflowTypes[index]);

        parameter.setEmbededCSS(getBooleanProperty(exportDef, "embeded_css", false));

        // An absent image_type gives index 1, which sends 0.
        index = getIntProperty(exportDef, "image_type", 1);
        parameter.setExportImageType(imageTypes[index]);

        parameter.setUseHtmlTable(getBooleanProperty(exportDef, "use_html_table", false));
        parameter.setUseScope(getBooleanProperty(exportDef, "use_scope", false));

        return parameter;
    }


    /**
     * build Excel parameter for @ExcelParameter
     *
     * @param exportDef - export settings
     * @return Excel parameter
     */
    public static ExcelParameter buildExcelParameter(ExportDef exportDef) {
        ExcelParameter parameter = new ExcelParameter();

        //set base attribute for Excel parameter
        int index = getIntProperty(exportDef, "b_word_wrap", 0);
        // b_word_wrap is an index from 0 to 2, and each index maps to the same value.
        parameter.setWordWrapType(wordWrapTypes[index]);

        int formatType = getIntProperty(exportDef, "i_ver", 0);
        // Any nonzero i_ver selects file format 1.
        parameter.setFileFormat(formatType == 0 ? 0 : 1);
        boolean isBiff8 = getBooleanProperty(exportDef, "b_biff8", false);
        parameter.setBiff8(isBiff8);

        // The header, footer, layout, param and gridline settings apply only when BIFF8 is off.
        // When BIFF8 is on, the new-layout flag is forced to false.
        if (!isBiff8) {
            String pageHeader = null;
            if (exportDef.get("page_header") != null) {
                pageHeader = exportDef.get("page_header").stringValue();
            }

            String pageFooter = null;
            if (exportDef.get("page_footer") != null) {
                pageFooter = exportDef.get("page_footer").stringValue();
            }

            parameter.setPrintPageHeaderAndFooter(pageHeader, pageFooter);
            // Inverted: b_new_excel_layout true turns the new layout off.
            parameter.setNewExcelLayout(!getBooleanProperty(exportDef, "b_new_excel_layout", false));
            parameter.setParam(getBooleanProperty(exportDef, "param", false) ? 1 : 0);
            parameter.setPrintGridlinesAble(getBooleanProperty(exportDef, "b_print_grid_lines", false));
        } else {
            parameter.setNewExcelLayout(false);
        }

        return parameter;
    }

    /**
     * buid text parameter
     *
     * @param exportDef - export settings
     * @return text parameter
     */
    public static TextParameter buildTextParameter(ExportDef exportDef) {
        TextParameter parameter = new TextParameter();

        parameter.setHasHeadFoot(getBooleanProperty(exportDef, "b_has_head_foot", true));
        parameter.setCompress(getBooleanProperty(exportDef, "b_compress", false));
        parameter.setForWinExport(getBooleanProperty(exportDef, "b_for_win", true));
        parameter.setRepeat(getBooleanProperty(exportDef, "b_report", false));
        parameter.setUseQuoteMark(getBooleanProperty(exportDef, "quote_mark", true));
        // isNormal actually holds b_delimited, so delimited output sets setNormalTextFile to
        // false.
        boolean isNormal = getBooleanProperty(exportDef, "b_delimited", false);
        parameter.setNormalTextFile(!isNormal);

        if (isNormal) {
            // Delimited output requires the delimiter_format and delimiter keys. Format 0 uses a
            // comma and clears b_normal_text, which must also exist. Format 1 uses a tab. Format 2
            // keeps the stored delimiter, or a space if it is null. Any other format keeps the
            // stored delimiter.
            int index = exportDef.get("delimiter_format").intValue();
            String delimiter = exportDef.get("delimiter").stringValue();

            switch (index) {
                case 1:
                    delimiter = "\t";
                    break;
                case 2:
                    delimiter = (delimiter == null) ? " " : delimiter;
                    break;
                case 0:
                    delimiter = ",";
                    exportDef.get("b_normal_text").setValue(Boolean.FALSE);
                    break;
                default:
                    break;
            }
            // The chosen delimiter is written back into exportDef. Only its first character
            // reaches the engine, so a stored "; " sends ';'.
            exportDef.get("delimiter").setValue(delimiter);
            parameter.setDelimiter(delimiter.charAt(0));
        }

        //set udch fields
        parameter.setResolution(-1);
        parameter.setUDCHWidth(getIntProperty(exportDef, "udch_width", -1));
        parameter.setUDCHHeight(getIntProperty(exportDef, "udch_height", -1));
        return parameter;
    }

    public static RtfParameter buildRtfParameter(ExportDef exportDef) {
        RtfParameter parameter = new RtfParameter();

        parameter.setRtfFlow(getBooleanProperty(exportDef, "b_rtf_flow", false));
        parameter.setNoMargin(getBooleanProperty(exportDef, "b_no_margin", false));

        return parameter;
    }

    public static XmlParameter buildXmlParameter(ExportDef exportDef) {
        XmlParameter parameter = new XmlParameter();

        parameter.setOnlyData(getBooleanProperty(exportDef, "b_only_data", false));

        // A schema file is set only when exist_schema_file is present.
        if (exportDef.get("exist_schema_file") != null) {
            parameter.setSchemaFile(exportDef.get("exist_schema_file").stringValue());
        }
        return parameter;
    }

    public static PSParameter buildPSParameter(ExportDef exportDef) {
        PSParameter parameter = new PSParameter();

        parameter.setNoMargin(getBooleanProperty(exportDef, "b_no_margin", false));

        return parameter;
    }

    /**
     * get whether is multi html page or not
     *
     * @param exportDef - export settings
     * @return true: is multi-html export; or then
     */
    public static boolean isMultiHtmlFiles(ExportDef exportDef) {
        // Returns true only for HTML format when b_multi_file holds a Boolean true. A non-Boolean
        // value, such as the String "true", gives false.
        if (exportDef.getFormat() != FormatTypes.HTML.intType()) {
            return false;
        }

        Property pro = exportDef.get("b_multi_file");
        if (pro == null) {
            return false;
        }
        Object ret = pro.getValue();

        if (ret instanceof Boolean) {
            return ((Boolean) ret).booleanValue();
        }

        return false;
    }


    /**
     * build print parameters
     */
    public static Vector buildPrintParameter(ExportDef exportDef) {
        // Returns six strings in a fixed order: tray, orientation, color, quality, sides and
        // collate. Quality is added before sides even though it is computed after.
        Vector parameters = new Vector();

        PageDef pageDef = exportDef.getPageDef();

        // Without a page definition, orientation index 0 ("orientation_portrait") is used.
        // Otherwise the page's orientation must be 0 or 1.
        int index = (pageDef != null) ? pageDef.getOrientation() : 0;
        // media tray info is read but the main tray is always used
        exportDef.get("mediaTray").stringValue();
        //orientation
        String orientation = orientationModes[index];

        //color
        index = exportDef.get("color").intValue();
        // The color, sides, quality and collate keys must exist and hold in-range indexes. For
        // example, sides 1 gives "sides_duplex".
        String color = colorModes[index];

        //sides
        index = exportDef.get("sides").intValue();
        String sides = sidesModes[index];

        //quality
        index = exportDef.get("quality").intValue();
        String quality = qualityModes[index];

        //collate
        index = exportDef.get("collate").intValue();
        String collate = collateModes[index];

        //handle media info
        parameters.add("tray_main");
        parameters.add(orientation);
        parameters.add(color);
        parameters.add(quality);
        parameters.add(sides);
        parameters.add(collate);

        return parameters;
    }
}
