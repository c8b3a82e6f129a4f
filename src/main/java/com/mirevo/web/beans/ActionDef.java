/*
 * A placeholder result object: both interface methods return null, so it gives no class name and
 * no JSON form.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;

public final class ActionDef implements ResultObject {

	private static final long serialVersionUID = 2925292316661479066L;

	public String getObjectClass() {
		return null;
	}

	public Object toJSONObject() throws JSONException {
		return null;
	}
}
