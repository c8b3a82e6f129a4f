/*
 * Holds one chart type entry (a type string, an axis flag, a combo flag and an index) and converts
 * it to and from a JSON object. toJSONObject and parse use the same four keys, so an object
 * written by one can be read back by the other.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Bean for storing a chart type representation
 */
public class ChartTypeDef implements JSONObject.JSONObjectable {

	private String  type;
	private boolean relyAxisY2;
	private boolean combo;
	private int     index;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRelyAxisY2() {
		return relyAxisY2;
	}

	public void setRelyAxisY2(boolean relyAxisY2) {
		this.relyAxisY2 = relyAxisY2;
	}

	public boolean isCombo() {
		return combo;
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject    result = new JSONObject();
		result.put("type", type);
		result.put("relyAxisY2", Boolean.valueOf(relyAxisY2));
		// The combo field travels under the key isCombo, not combo, and parse reads that same key,
		// so the two must be renamed together.
		result.put("isCombo", Boolean.valueOf(combo));
		result.put("index", Integer.valueOf(index));

		return result;
	}

	public static ChartTypeDef parse(JSONObject json) {
		ChartTypeDef result = new ChartTypeDef();

		result.setType(json.optString("type"));
		// A missing flag defaults to false.
		result.setCombo(json.optBoolean("isCombo", false));
		result.setRelyAxisY2(json.optBoolean("relyAxisY2", false));
		result.setIndex(json.optInt("index"));

		return result;
	}

	public static ChartTypeDef parse(String json) throws JSONException {
		return parse (new JSONObject(json));
	}
}
