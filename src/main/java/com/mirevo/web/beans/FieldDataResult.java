package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The value of a single field of a report (a system field or a parameter
 * field): its name and its value as the report shows it.
 */
public final class FieldDataResult implements ResultObject {

	private String name;

	private String value;

	private static final long serialVersionUID = -5480129627613062314L;

	public FieldDataResult(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Falls back to Object's form when the JSON cannot be built.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// A null name leaves its key out. A null value is written as JSON null, so "value" is
		// always present.
		if (name != null) {
			json.put("name", name);
		}
		json.put("value", value == null ? JSONObject.NULL : value);
		return json;
	}
}
