/*
 * Describes a parameter form: a list of ParamControlDef entries, a list of other report names, and
 * flags for including a submit control and for "other". Parse reads the keys "other", "hasSubmit",
 * "reports" and "params", building each parameter through ParamControlDef.parse. toJSONObject
 * writes them back, turning both lists into arrays with JSONArray.listToJSONArray.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParamFormControlDef implements ResultObject {
	private List params;
	private boolean includeSubmit;
	private List otherReports;
	private boolean other;

	private static final long serialVersionUID = 5110391906911169274L;

	public List getParams() {
		return params;
	}

	public void setParams(List params) {
		this.params = params;
	}

	/**
	 * The list is created on the first add, so both lists stay null until something is added or
	 * set.
	 */
	public void addParam(ParamControlDef param) {
		if (params == null) {
			params = new ArrayList();
		}
		params.add(param);
	}

	public boolean isIncludeSubmit() {
		return includeSubmit;
	}

	public void setIncludeSubmit(boolean includeSubmit) {
		this.includeSubmit = includeSubmit;
	}

	public List getOtherReports() {
		return otherReports;
	}

	public void setOtherReports(List otherReports) {
		this.otherReports = otherReports;
	}

	public void addOtherReport(String otherReports) {
		if (this.otherReports == null) {
			this.otherReports = new ArrayList();
		}
		this.otherReports.add(otherReports);
	}

	public boolean isOther() {
		return other;
	}

	public void setOther(boolean other) {
		this.other = other;
	}

	public static ParamFormControlDef parse(JSONObject object) {
		ParamFormControlDef ret = null;
		if (object instanceof JSONObject) {
			ret = new ParamFormControlDef();
			ret.setOther(object.optBoolean("other", false));
			// When a key is missing, "hasSubmit" defaults to true and "other" to false.
			ret.setIncludeSubmit(object.optBoolean("hasSubmit", true));
			JSONArray array = object.optJSONArray("reports");
			if (array != null) {
				int len = array.length();
				for (int i = 0; i < len; i++) {
					ret.addOtherReport(array.optString(i));
				}
			}
			array = object.optJSONArray("params");
			if (array != null) {
				int len = array.length();
				for (int i = 0; i < len; i++) {
					// A "params" entry that is not an object makes ParamControlDef.parse return
					// null, and that null is still added to the list.
					ret.addParam(ParamControlDef.parse(array.optJSONObject(i)));
				}
			}
		}
		return ret;
	}

	public static ParamFormControlDef parse(String jsonstr)
			throws JSONException {
		return parse(new JSONObject(jsonstr));
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("other", other);
		object.put("hasSubmit", includeSubmit);
		JSONArray array = JSONArray.listToJSONArray(params);
		// Each list's key is written only when listToJSONArray returns an array.
		if (array != null) {
			object.put("params", array);
		}
		array = JSONArray.listToJSONArray(otherReports);
		if (array != null) {
			object.put("reports", array);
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
