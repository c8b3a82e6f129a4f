/*
 * Describes one conditional format, an expression paired with the font, border and background
 * color to apply, and round-trips it through JSON. The two-argument parse fills an existing
 * instance, and the one-argument and string parsers reuse it on a fresh object. Only the exp, font
 * and border keys present in the input overwrite fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public class ConditionDef implements Serializable {

	private Expression exp;

	private FontDef font;

	private BorderDef border;

	/**
	 * Color kept as an int. It is written as a string through StringUtil.formatColor and read back
	 * through StringUtil.parseColor, so both must agree on the format.
	 */
	private int bgColor = 0;

	private static final long serialVersionUID = -6953326509115869628L;

	public ConditionDef() {
	}

	public Expression getExp() {
		return exp;
	}

	public void setExp(Expression exp) {
		this.exp = exp;
	}

	public FontDef getFont() {
		return font;
	}

	public void setFont(FontDef font) {
		this.font = font;
	}

	public BorderDef getBorder() {
		return border;
	}

	public void setBorder(BorderDef border) {
		this.border = border;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgcolor) {
		this.bgColor = bgcolor;
	}

	/**
	 * Expression, font and border are omitted when null, but bgColor is always written. A color
	 * that was never set serializes as formatColor(0).
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (this.exp != null) {
			jsonObject.put("exp", this.exp.toJSONObject());
		}
		if (this.font != null) {
			jsonObject.put("font", this.font.toJSONObject());
		}
		if (this.border != null) {
			jsonObject.put("border", this.border.toJSONObject());
		}
		jsonObject.put("bgColor", StringUtil.formatColor(bgColor));
		return jsonObject;
	}

	public static ConditionDef parse(JSONObject jsonObject)
			throws JSONException {
		ConditionDef result = new ConditionDef();
		parse(jsonObject, result);
		return result;
	}

	/**
	 * @param jsonObject
	 * @param result
	 * @throws JSONException
	 */
	public static void parse(JSONObject jsonObject, ConditionDef result)
			throws JSONException {
		// The expression is read as a JSON array, unlike font and border, which are read as
		// objects.
		final String expKey = "exp";
		JSONArray array = jsonObject.optJSONArray(expKey);
		if (array != null) {
			Expression exp = Expression.parse(array);
			result.setExp(exp);
		}
		JSONObject jObj = jsonObject.optJSONObject("font");
		if (jObj != null) {
			result.setFont(FontDef.parse(jObj));
		}
		jObj = jsonObject.optJSONObject("border");
		if (jObj != null) {
			result.setBorder(BorderDef.parse(jObj));
		}
		String color = jsonObject.optString("bgColor");
		if (color != null) {
			result.setBgColor(StringUtil.parseColor(color));
		}
	}

	public static ConditionDef parse(String request) throws JSONException {
		final JSONObject jsonObject = new JSONObject(request);
		return parse(jsonObject);
	}
}
