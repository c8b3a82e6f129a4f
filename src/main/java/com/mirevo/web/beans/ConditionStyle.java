/*
 * Holds a conditional cell style and renders it as CSS. toJSONObject maps each field to a CSS
 * property name, and toStyleString builds an inline declaration string. The font size is converted
 * to pixels when set, so both renderings append px to the stored value without converting it
 * again. Colors, font family and border styles are stored as the given strings.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

public class ConditionStyle implements ResultObject {

	private static final long serialVersionUID = -6003719685446539696L;

	private String bgColor;

	private String fontColor;

	private String fontFamily;

	private int fontSize;

	private boolean italic;

	private boolean bold;

	private boolean underline;

	private String borderBottom;

	private String borderTop;

	private String borderLeft;

	private String borderRight;

	/**
	 * Appended with px only by toJSONObject; toStyleString ignores it, as it does all border
	 * fields.
	 */
	private int borderWidth = 0;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public Object toJSONObject() throws JSONException {
		// Every property is written, whatever its value. Unset strings go in as null, and booleans
		// become their CSS keyword or normal/none. Sizes carry px, so fontSize 12 and borderWidth
		// 0 give 12px and 0px.
		JSONObject object = new JSONObject();
		object.put("background-color", this.bgColor);
		object.put("color", this.fontColor);
		object.put("font-family", this.fontFamily);
		object.put("font-size", this.fontSize + "px");
		object.put("font-style", this.italic ? "italic" : "normal");
		object.put("font-weight", this.bold ? "bold" : "normal");
		object.put("text-decoration", this.underline ? "underline" : "none");
		object.put("border-bottom-style", this.borderBottom);
		object.put("border-left-style", this.borderLeft);
		object.put("border-right-style", this.borderRight);
		object.put("border-top-style", this.borderTop);
		object.put("border-width", this.borderWidth + "px");
		return object;
	}

	/**
	 * Only set values are emitted: null strings, a zero size and false flags are skipped, and
	 * border fields are never included. A style with only bold set gives font-weight:bold;, and an
	 * empty style gives an empty string.
	 */
	public String toStyleString() throws JSONException {
		StringBuffer sb = new StringBuffer();
		if (bgColor != null) {
			sb.append("background-color:").append(bgColor).append(";");
		}
		if (fontColor != null) {
			sb.append("color:").append(fontColor).append(";");
		}
		if (fontFamily != null) {
			sb.append("font-family:").append(fontFamily).append(";");
		}
		if (fontSize != 0) {
			sb.append("font-size:").append(
					fontSize).append( "px;");
		}
		if (italic) {
			sb.append("font-style:").append("italic").append(";");
		}
		if (bold) {
			sb.append("font-weight:").append("bold").append(";");
		}
		if (underline) {
			sb.append("text-decoration:").append("underline").append(";");
		}
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		// Uses Class.toString, which yields the class name prefixed by "class ", unlike the
		// getName used by the other result beans.
		return this.getClass().toString();
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bColor) {
		this.bgColor = bColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String color) {
		this.fontColor = color;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String family) {
		this.fontFamily = family;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int size) {
		// Stores the result of Unit.convertUnitToPixel, so getFontSize returns pixels rather than
		// the value passed in.
		this.fontSize = Unit.convertUnitToPixel(size);
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public String getBorderBottom() {
		return borderBottom;
	}

	public void setBorderBottom(String bBottom) {
		this.borderBottom = bBottom;
	}

	public String getBorderTop() {
		return borderTop;
	}

	public void setBorderTop(String bTop) {
		this.borderTop = bTop;
	}

	public String getBorderLeft() {
		return borderLeft;
	}

	public void setBorderLeft(String bLeft) {
		this.borderLeft = bLeft;
	}

	public String getBorderRight() {
		return borderRight;
	}

	public void setBorderRight(String bRight) {
		this.borderRight = bRight;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int width) {
		this.borderWidth = width;
	}
}
