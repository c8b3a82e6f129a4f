/*
 * A text label built on Atom: the text is passed in as a single "real" value, and a font,
 * alignments, background colour, wrap, autofit and HTML flags, and an optional size are added.
 * toJSONObject extends Atom's JSON with these settings, and parse reads them back, so -1 marks an
 * absent alignment, width or height on both sides.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class LabelDef extends Atom implements ResultObject {
    private FontDef fontDef;
    /**
     * Defaults to 0 in a new label, but parse sets -1 when "valign" is absent. A value of -1 is
     * left out of the JSON, and halign follows the same rule.
     */
    private int verticalAlignment = 0;
    private int horizontalAlignment = 0;
    private int backColor = 0;
    private boolean wordWrap;
    private boolean autoFit;
    private boolean ignoreHtmlTag;
    /**
     * -1 means no width was set, and the key is then left out of the JSON. Height follows the same
     * rule.
     */
    private int width = -1;
    private int height = -1;
    private static final long serialVersionUID = -3664416036946593174L;

    public LabelDef(String real) {
        // The text is wrapped in a one-element array, and a default FontDef is created so
        // getFontDef is not null after construction.
        this.setRealValue(new String[]{real});
        this.fontDef = new FontDef();
    }

    public FontDef getFontDef() {
        return this.fontDef;
    }

    public void setFontDef(FontDef v) {
        this.fontDef = v;
    }

    public int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setVerticalAlignment(int alignment) {
        this.verticalAlignment = alignment;
    }

    public int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(int alignment) {
        this.horizontalAlignment = alignment;
    }

    public boolean isWordWrap() {
        return this.wordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public boolean isAutoFit() {
        return this.autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public boolean isIgnoreHtmlTag() {
        return this.ignoreHtmlTag;
    }

    public void setIgnoreHtmlTag(boolean ignoreHtml) {
        this.ignoreHtmlTag = ignoreHtml;
    }

    public int getBackColor() {
        return this.backColor;
    }

    public void setBackColor(int color) {
        this.backColor = color;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int v) {
        this.width = v;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int v) {
        this.height = v;
    }

    public String toString() {
        try {
            return this.toJSONObject().toString();
        } catch (Exception e) {
            return this.getClass().getName() + '@' + Integer.toHexString(this.hashCode());
        }
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public JSONObject toJSONObject() throws JSONException {
        // Starts from Atom's JSON, so the keys added below replace any Atom key of the same name.
        JSONObject jobj = super.toJSONObject();
        if (this.verticalAlignment != -1) {
            jobj.put("valign", this.verticalAlignment);
        }

        if (this.horizontalAlignment != -1) {
            jobj.put("halign", this.horizontalAlignment);
        }

        // bgcolor and the three boolean flags are always written, unlike the optional alignment
        // and size keys.
        jobj.put("bgcolor", StringUtil.formatColor(this.backColor));
        jobj.put("wordwrap", this.wordWrap);
        jobj.put("autofit", this.autoFit);
        jobj.put("ignore-html", this.ignoreHtmlTag);
        // The font is left out only when it was set to null through setFontDef.
        if (this.fontDef != null) {
            jobj.put("font", this.getFontDef().toJSONObject());
        }

        if (this.width != -1) {
            jobj.put("width", this.width);
        }

        if (this.height != -1) {
            jobj.put("height", this.height);
        }

        return jobj;
    }

    public static LabelDef parse(String jstr) throws JSONException {
        return parse(new JSONObject(jstr));
    }

    public static LabelDef parse(JSONObject jobj) {
        LabelDef label = null;
        if (jobj instanceof JSONObject) {
            // A missing "real" gives null text. Atom.parse then fills the inherited fields.
            String real = jobj.optString("real", null);
            label = new LabelDef(real);
            Atom.parse(jobj, label);
            // For example, {"real":"x","halign":2} gives halign 2 and valign -1, so writing it
            // back produces "halign":2 and no "valign".
            label.setHorizontalAlignment(jobj.optInt("halign", -1));
            label.setVerticalAlignment(jobj.optInt("valign", -1));
            // A missing "bgcolor" passes optString's default value to parseColor.
            label.setBackColor(StringUtil.parseColor(jobj.optString("bgcolor")));
            label.setWordWrap(jobj.optBoolean("wordwrap", false));
            label.setAutoFit(jobj.optBoolean("autofit", false));
            label.setIgnoreHtmlTag(jobj.optBoolean("ignore-html", false));
            FontDef fontDef = FontDef.parse(jobj.optJSONObject("font"));
            // The parsed font replaces the default FontDef only when one was parsed.
            if (fontDef != null) {
                label.setFontDef(fontDef);
            }

            label.setWidth(jobj.optInt("width", -1));
            label.setHeight(jobj.optInt("height", -1));
        }

        return label;
    }
}
