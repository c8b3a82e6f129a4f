/*
 * Pairs a filter's display name and internal name with an Expression and serializes them to JSON
 * under "disp", "name" and "exp".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class PreDefinedFilterDef implements ResultObject {

	private String dispName;

	private String name;

	private Expression exp;

	public String getDispName() {
		return dispName;
	}


	public void setDispName(String dispName) {
		this.dispName = dispName;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Expression getExp() {
		return exp;
	}



	public void setExp(Expression exp) {
		this.exp = exp;
	}

	/**
	 * The expression is nested through its own toJSONObject and omitted when null; the two names
	 * are put without null checks.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("disp",dispName);
		json.put("name", name);
		if(exp!=null)json.put("exp", exp.toJSONObject());

		return json;
	}

	public String getObjectClass() {
		return null;
	}



}
