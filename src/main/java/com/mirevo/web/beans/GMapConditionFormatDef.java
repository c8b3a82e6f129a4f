/*
 * Builds a condition format whose conditions and default condition are all GMapConditionDef
 * objects parsed from JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class GMapConditionFormatDef extends ConditionFormatDef {
	/**
	 * The conditions array is read without a null check, so the input must contain it; defaultCond
	 * is optional.
	 */
	public static ConditionFormatDef parse(JSONObject jsonObj) throws JSONException{
		ConditionFormatDef cfd = new GMapConditionFormatDef();
		JSONArray ca = jsonObj.optJSONArray("conditions");
		
		int len = ca.length();
		for(int i = 0; i < len; i++) {
			cfd.addCondition(GMapConditionDef.parse(ca.optJSONObject(i)));
		}
		JSONObject dc = jsonObj.optJSONObject("defaultCond");
		if(dc != null) {
			cfd.setDefaultCondition(GMapConditionDef.parse(dc));
		}
		
		return cfd;
	}
}
