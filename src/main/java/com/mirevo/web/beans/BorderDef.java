/*
 * Border settings built on the inherited line style: a style for each of the top, bottom, left and
 * right sides, plus an optional shadow, with conversion to and from JSON. The value -1 marks a
 * side style as unset. toJSONObject leaves such sides out, and parse fills missing sides back with
 * -1.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class BorderDef extends LineDef implements JSONObject.JSONObjectable {

	private int tstyle;

	private int bstyle;

	private int rstyle;

	private int lineJoint;

	private boolean hasShadow;

	private int shadowColor;

	private int borderType;

	private static final long serialVersionUID = 2132005540581195630L;

	public BorderDef() {
		// Top, bottom and right styles start at -1 (unset), so these sides write no keys until
		// they are set.
		rstyle = -1;

		bstyle = tstyle = -1;

		hasShadow = false;
		shadowColor = 0;
	}

	/* Get - set for basic border */
	public int getBorderLineStyle() {
		// The basic border style is the inherited line style, not a separate field.
		return super.getLineStyle();
	}

	public void setBorderLineStyle(int style) {
		super.setLineStyle(style);
	}

	public int getBorderType() {
		return borderType;
	}

	public void setBorderType(int type) {
		borderType = type;
	}

	public int getTLineStyle() {
		return tstyle;
	}

	public void setTLineStyle(int style) {
		tstyle = style;
	}

	public int getBLineStyle() {
		return bstyle;
	}

	public void setBLineStyle(int style) {
		bstyle = style;
	}

	/**
	 * lstyle is declared in a superclass rather than in this class.
	 */
	public int getLLineStyle() {
		return lstyle;
	}

	public void setLLineStyle(int style) {
		this.lstyle = style;
	}

	public int getRLineStyle() {
		return rstyle;
	}

	public void setRLineStyle(int style) {
		rstyle = style;
	}

	public int getLineJoint() {
		return lineJoint;
	}

	public void setLineJoint(int lineJoint) {
		this.lineJoint = lineJoint;
	}

	public boolean hasShadow() {
		return hasShadow;
	}

	public void setHasShaow(boolean has) {
		hasShadow = has;
	}

	public int getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(int color) {
		shadowColor = color;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = super.toJSONObject();

		if (tstyle != -1)
			jobj.put("tstyle", tstyle);
		if (bstyle != -1)
			jobj.put("bstyle", bstyle);
		if (lstyle != -1)
			jobj.put("lstyle", lstyle);
		if (rstyle != -1)
			jobj.put("rstyle", rstyle);

		// The shadow colour is written only together with the flag, formatted by
		// StringUtil.formatColor, and parse reads it back only when the flag is true.
		if (hasShadow) {
			jobj.put("shadow", hasShadow);
			jobj.put("shadow-color", StringUtil.formatColor(shadowColor));
		}
		return jobj;
	}

	public static BorderDef parse(String str) throws JSONException {
		return parse(new JSONObject(str));
	}

	public static BorderDef parse(JSONObject jobj) {
		BorderDef border = null;

		if (jobj instanceof JSONObject) {
			border = new BorderDef();
			// The two-argument parse from the superclass runs before the border-specific keys are
			// set on top.
			parse(jobj, border);

			border.setTLineStyle(jobj.optInt("tstyle", -1));
			border.setBLineStyle(jobj.optInt("bstyle", -1));
			border.setRLineStyle(jobj.optInt("rstyle", -1));

			border.setHasShaow(jobj.optBoolean("shadow", false));

			if (border.hasShadow()) {
				border.setShadowColor(StringUtil.parseColor(jobj.optString("shadow-color")));
			}
		}
		return border;
	}
}
