/*
 * Holds a font's name, size, style flags and an int color, and maps it to and from JSON.
 * toJSONObject always writes size, the four style flags and color, and omits only a null name.
 * parse reads each key back with a default, and the color is converted in both directions through
 * StringUtil.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * A font: name, size in points, style and color.
 */
public class FontDef implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = 7730571360270541986L;

	private String fontName;
	private int fontSize;
	private boolean fontBold;
	private boolean fontItalic;
	private boolean fontStrikeOut;
	private boolean fontUnderLine;
	private int fontColor;

	public FontDef() {
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isFontBold() {
		return fontBold;
	}

	public void setFontBold(boolean fontBold) {
		this.fontBold = fontBold;
	}

	public boolean isFontItalic() {
		return fontItalic;
	}

	public void setFontItalic(boolean fontItalic) {
		this.fontItalic = fontItalic;
	}

	public boolean isFontStrikeOut() {
		return fontStrikeOut;
	}

	public void setFontStrikeOut(boolean fontStrikeOut) {
		this.fontStrikeOut = fontStrikeOut;
	}

	public boolean isFontUnderLine() {
		return fontUnderLine;
	}

	public void setFontUnderLine(boolean fontUnderLine) {
		this.fontUnderLine = fontUnderLine;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		if (fontName != null) {
			jobj.put("name", fontName);
		}
		// A size of 0 is written as 0; parse uses 0 too when "size" is missing.
		jobj.put("size", fontSize);
		jobj.put("bold", fontBold);
		jobj.put("italic", fontItalic);
		jobj.put("strike", fontStrikeOut);
		jobj.put("underline", fontUnderLine);
		// The color is written as formatted by StringUtil.formatColor; parse reads it back with
		// StringUtil.parseColor.
		jobj.put("color", StringUtil.formatColor(fontColor));
		return jobj;
	}

	public static FontDef parse(JSONObject jobj) {
		FontDef font = null;
		// A null argument gives a null font.
		if (jobj instanceof JSONObject) {
			font = new FontDef();
			font.fontName = jobj.optString("name", null);
			font.fontSize = jobj.optInt("size", 0);
			font.fontBold = jobj.optBoolean("bold", false);
			font.fontItalic = jobj.optBoolean("italic", false);
			font.fontStrikeOut = jobj.optBoolean("strike", false);
			font.fontUnderLine = jobj.optBoolean("underline", false);
			// When "color" is missing, null is passed to parseColor, so the resulting color
			// depends on what parseColor returns for null.
			font.fontColor = StringUtil.parseColor(jobj.optString("color", null));
		}
		return font;
	}
}
