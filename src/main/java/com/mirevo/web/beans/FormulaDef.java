/*
 * Holds a formula field: the Atom data plus an expression string and a group-by flag, converted to
 * and from JSON under the keys exp and groupBy.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class FormulaDef extends Atom implements ResultObject {

	private static final long serialVersionUID = -8020922811859617801L;

	public final static transient String EXP = "exp";

	private String expression = "";

	private boolean groupBy = false;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Atom's JSON is extended in place; exp is omitted when expression is null, while groupBy is
	 * always written.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObj = super.toJSONObject();
		if (expression != null)
			jsonObj.put(EXP, expression);
		jsonObj.put("groupBy", groupBy);
		return jsonObj;
	}

	/**
	 * A null argument fails the instanceof test and yields null; a missing exp becomes the empty
	 * string and a missing groupBy becomes false.
	 */
	static public FormulaDef parse(JSONObject jsonObj) {
		FormulaDef result = null;
		if (jsonObj instanceof JSONObject) {
			result = new FormulaDef();
			Atom.parse(jsonObj, result);
			result
					.setExpression(jsonObj.optString(EXP,
							""));
			result.setGroupBy(jsonObj.optBoolean("groupBy", false));
		}
		return result;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}

	static public FormulaDef parse(String string) throws JSONException {
			return parse(new JSONObject(string));
	}
}
