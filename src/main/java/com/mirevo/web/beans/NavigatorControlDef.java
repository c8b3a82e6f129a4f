/*
 * Holds an ordered list of integer button codes and converts it to and from JSON under the key
 * "order". The string form of parse builds a JSONObject and hands it to the object form, while
 * toJSONObject and toString write the same key back out.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class NavigatorControlDef implements ResultObject {
	private int[] btnOrder;

	private static final long serialVersionUID = -2624794074942951669L;

	public int[] getBtnOrder() {
		return btnOrder;
	}

	public void setBtnOrder(int[] btnOrder) {
		this.btnOrder = btnOrder;
	}

	public static NavigatorControlDef parse(String jsonstr) throws JSONException {
		return parse(new JSONObject(jsonstr));
	}

	public static NavigatorControlDef parse(JSONObject object) {
		NavigatorControlDef ncd = new NavigatorControlDef();
		JSONArray array = object.optJSONArray("order");
		// A missing or non-array "order" yields an empty array rather than null, so getBtnOrder
		// after parse never returns null.
		int[] result = new int[array == null ? 0 : array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.optInt(i);
		}
		ncd.setBtnOrder(result);
		return ncd;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		// A null order is left out of the JSON, whereas parse reads a missing key back as an empty
		// array.
		if (btnOrder != null) {
			object.put("order", JSONArray.int1ArrayToJSONArray(btnOrder));
		}
		return object;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
		}
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}
}
