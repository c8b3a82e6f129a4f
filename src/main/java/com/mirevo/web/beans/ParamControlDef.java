/*
 * Pairs the name of a report set resource with one parameter definition and converts both to and
 * from JSON under the keys "rptset" and "param". Reading the parameter is handed to
 * ParameterInfoImpl.parse, and writing it goes through the ParameterInfo's own toJSONObject.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ParamControlDef implements ResultObject {
	private String rptSetResourceName;
	private ParameterInfo parameterInfo;
	private static final long serialVersionUID = -1885820745872018711L;

	public String getRptSetResourceName() {
		return rptSetResourceName;
	}

	public void setRptSetResourceName(String rptSetResourceName) {
		this.rptSetResourceName = rptSetResourceName;
	}

	public ParameterInfo getParameterInfo() {
		return parameterInfo;
	}

	public void setParameterInfo(ParameterInfo parameterInfo) {
		this.parameterInfo = parameterInfo;
	}

	public static ParamControlDef parse(JSONObject object) {
		ParamControlDef ret = null;
		// A null object gives a null result. A missing "rptset" leaves the name null, and
		// toJSONObject then leaves that key out.
		if (object instanceof JSONObject) {
			ret = new ParamControlDef();
			ret.rptSetResourceName = object.optString("rptset", null);
			ret.parameterInfo = ParameterInfoImpl.parse(object
					.optJSONObject("param"));
		}
		return ret;
	}

	public static ParamControlDef parse(String jsonstr) throws JSONException {
		return parse(new JSONObject(jsonstr));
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
		if (rptSetResourceName != null) {
			object.put("rptset", rptSetResourceName);
		}
		if (parameterInfo != null) {
			object.put("param", parameterInfo.toJSONObject());
		}
		return object;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
