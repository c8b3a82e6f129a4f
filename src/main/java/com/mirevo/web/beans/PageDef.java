/*
 * Describes a page's size, orientation and four margins for either print or screen media, starting
 * as an A4 portrait print page. Print values are in inches and screen values in pixels, and
 * convert switches an instance between the two in place. toJSONObject and parse map the fields to
 * keys such as "width" and "margin_top", and toString falls back to the class name and hash if
 * building the JSON fails.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

public final class PageDef implements PageSizeInfo {
	/**
	 * Defaults are A4 portrait in inches, 8.27 by 11.69, with 0.16 on each margin.
	 */
	private int mediaType = MEDIA_PRINT;
	private String typeName = "A4";
	private int orientation = PORTRAIT;
	private double width = 8.27;
	private double height = 11.69;
	private double marginTop = 0.16;
	private double marginLeft = 0.16;
	private double marginBottom = 0.16;
	private double marginRight = 0.16;

	private static final long serialVersionUID = -5729476669025702713L;

	/**
	 * Only the media type is set here; size and margin defaults stay in inches even when screen
	 * media is passed.
	 */
	public PageDef(int mediaType) {
		this.mediaType = mediaType;
	}

	public PageDef() {
		this(MEDIA_PRINT);
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}

	public double getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(double marginLeft) {
		this.marginLeft = marginLeft;
	}

	public double getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(double marginBottom) {
		this.marginBottom = marginBottom;
	}

	public double getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Converts in place and returns this same object, so every holder of the reference sees the
	 * new units. A call with the current media type changes nothing.
	 */
	public PageDef convert(int mediaType) {
		if (mediaType == this.mediaType) {
			return this;
		}
		// The type is stored before the branch so the branch picks the target unit; a target that
		// is neither print nor screen changes only the type and leaves the numbers as they are.
		this.mediaType = mediaType;
		if (this.mediaType == MEDIA_PRINT) {
			// Going to print, each pixel value is cut to an int before conversion and the inch
			// result is rounded half-up to two decimals, so fractional pixels are dropped.
			width = roundTwoDecimals(Unit.convertPixelToInch((int) width));
			height = roundTwoDecimals(Unit.convertPixelToInch((int) height));
			marginTop = roundTwoDecimals(Unit.convertPixelToInch((int) marginTop));
			marginRight = roundTwoDecimals(Unit
					.convertPixelToInch((int) marginRight));
			marginBottom = roundTwoDecimals(Unit
					.convertPixelToInch((int) marginBottom));
			marginLeft = roundTwoDecimals(Unit.convertPixelToInch((int) marginLeft));

		} else if (this.mediaType == MEDIA_SCREN) {
			// Going to screen, the inch values are converted with no rounding step.
			width = Unit.convertInchToPixel(width);
			height = Unit.convertInchToPixel(height);
			marginTop = Unit.convertInchToPixel(marginTop);
			marginRight = Unit.convertInchToPixel(marginRight);
			marginBottom = Unit.convertInchToPixel(marginBottom);
			marginLeft = Unit.convertInchToPixel(marginLeft);
		}
		return this;
	}

	private static double roundTwoDecimals(double d) {

		return PageTypes.round(d, 2);
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
		}
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		if (typeName != null) {
			object.put("type", typeName);
		}
		object.put("media", mediaType);
		object.put("orient", orientation);
		object.put("width", width);
		object.put("height", height);
		object.put("margin_top", marginTop);
		object.put("margin_left", marginLeft);
		object.put("margin_bottom", marginBottom);
		object.put("margin_right", marginRight);
		return object;
	}

	public static PageDef parse(String jsonstr) throws JSONException {
		return parse(new JSONObject(jsonstr));
	}

	public static PageDef parse(JSONObject object) {
		// The instanceof test is false only for null, so a null object gives a null result.
		PageDef ret = null;
		if (object instanceof JSONObject) {
			ret = new PageDef();
			// Missing keys fall back one by one: an empty type name, print media, portrait, the A4
			// inch size and zero margins, which differ from the 0.16 margins of a new PageDef.
			ret.typeName = object.optString("type", "");
			ret.mediaType = object.optInt("media", MEDIA_PRINT);
			ret.orientation = object.optInt("orient", PORTRAIT);
			ret.width = object.optDouble("width", 8.27);
			ret.height = object.optDouble("height", 11.69);
			ret.marginTop = object.optDouble("margin_top", 0);
			ret.marginLeft = object.optDouble("margin_left", 0);
			ret.marginBottom = object.optDouble("margin_bottom", 0);
			ret.marginRight = object.optDouble("margin_right", 0);
		}
		return ret;
	}

}
