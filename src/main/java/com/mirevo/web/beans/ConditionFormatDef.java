/*
 * Groups an ordered list of conditional formats with an optional fallback condition and maps the
 * group to and from JSON, delegating each entry to ConditionDef. The conditions array keeps list
 * order in both directions, and defaultCond appears only when set.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConditionFormatDef implements ResultObject {

	/**
	 * A raw list of ConditionDef. toJSONObject casts each element, so any other type added through
	 * getConditions makes serialization fail with ClassCastException.
	 */
	protected List conds = new ArrayList();

	private ConditionDef defaultCond;

	private static final long serialVersionUID = 4600406051221104998L;

	public ConditionFormatDef() {
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Return JSONObject representation.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonConditions = new JSONArray();
		int size = conds.size();
		for (int i = 0; i < size; i++) {
			final ConditionDef conditionDef = (ConditionDef) conds.get(i);
			jsonConditions.put(conditionDef.toJSONObject());
		}
		jsonObject.put("conditions", jsonConditions);
		if (this.defaultCond != null) {
			jsonObject.put("defaultCond", this.defaultCond.toJSONObject());
		}
		return jsonObject;

	}

	public void addCondition(ConditionDef cond) {
		conds.add(cond);
	}

	/**
	 * Requires a conditions array in the input, since its length is read without a null check.
	 * Each element goes to ConditionDef.parse, and an empty array yields no conditions.
	 */
	public static ConditionFormatDef parse(JSONObject jsonObject)
			throws JSONException {
		final ConditionFormatDef result = new ConditionFormatDef();
		final JSONArray jsonConditions = jsonObject.optJSONArray("conditions");
		final int length = jsonConditions.length();
		for (int i = 0; i < length; i++) {
			final JSONObject jsoncondition = jsonConditions.optJSONObject(i);
			final ConditionDef condition = ConditionDef.parse(jsoncondition);
			result.addCondition(condition);
		}
		final JSONObject jsonDefaultCond = jsonObject.optJSONObject("defaultCond");
		if (jsonDefaultCond != null) {
			result.setDefaultCondition(ConditionDef.parse(jsonDefaultCond));
		}
		return result;
	}

	public static ConditionFormatDef parse(String request) throws JSONException {
		final JSONObject jsonObject = new JSONObject(request);
		return parse(jsonObject);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getConditions() {
		return this.conds;
	}

	public ConditionDef getDefaultCondition() {
		return this.defaultCond;
	}

	public void setDefaultCondition(ConditionDef condition) {
		this.defaultCond = condition;
	}
}
