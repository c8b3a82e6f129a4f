package com.mirevo.web;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jet.util.FontSets;

/**
 * List all fonts names.
 * Use <code>TTFonts</code> to distinct true type fonts from fixed fonts.
 */
public final class FontNames {

    /**
     * Both getters return the live lists.
     */
    public static List getSupportedFontNames() {
        return supportedFontNames;
    }

    public static List getTTFonts() {
        return ttFonts;
    }

    public static JSONArray toJSONObject(Collection col) {
        JSONArray jarr = new JSONArray();
        for (Object aCol : col) {
            jarr.put((String) aCol);
        }
        return jarr;
    }

    /**
     * Collection of supported font names.
     */
    private static List supportedFontNames;
    /**
     * Collection of TTF font names.
     */
    private static List ttFonts;
    /**
     * The prefix of true type fonts.
     */
    private static String prefix = "*";
    private static final long serialVersionUID = 6505257547229113804L;

    static {
        supportedFontNames = new ArrayList();
        ttFonts = new ArrayList();
        String[] temp = FontSets.getAllFonts();
        // prefix is assigned above, before this block runs.
        int ttfPfxLen = prefix.length();
        for (String aTemp : temp) {
            // The name goes through StringUtil.SBC2DBC before the prefix test, so the "*" check
            // applies to the converted name.
            String fontName = StringUtil.SBC2DBC(aTemp);
            // A leading "*" marks a true type font. It is stripped, e.g. "*Arial" becomes "Arial",
            // and the stripped name goes into both lists, so ttFonts is a subset of
            // supportedFontNames.
            if (fontName.startsWith(prefix)) {
                fontName = fontName.substring(ttfPfxLen);
                ttFonts.add(fontName);
            }
            supportedFontNames.add(fontName);
        }
    }
}
