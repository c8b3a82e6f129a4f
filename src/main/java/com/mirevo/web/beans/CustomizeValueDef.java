/*
 * Holds a set of custom values as a string list plus a from/to pair. It maps them to and from JSON
 * under the keys "valueList", "from" and "to".
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CustomizeValueDef implements ResultObject {
	private List valueList; // of String
	private String valueFrom;
	private String valueTo;

	private static final long serialVersionUID = 7628298833881520199L;

	public List getValueList() {
		return valueList;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up in toJSONObject.
	 */
	public void setValueList(List valuelist) {
		this.valueList = valuelist;
	}

	public String getValueFrom() {
		return valueFrom;
	}

	public void setValueFrom(String valuefrom) {
		this.valueFrom = valuefrom;
	}

	public String getValueTo() {
		return valueTo;
	}

	public void setValueTo(String valueto) {
		this.valueTo = valueto;
	}

	public static CustomizeValueDef parse(String jsonstr) throws JSONException {
		return parse(new JSONObject(jsonstr));
	}

	public static CustomizeValueDef parse(JSONObject obj) {
		CustomizeValueDef valuedef = null;
		// False for null, so a null object gives a null result.
		if (obj instanceof JSONObject) {
			valuedef = new CustomizeValueDef();
			List vlist = null;
			JSONArray arr = obj.optJSONArray("valueList");
			// The list is created whenever the key holds an array, so an empty JSON array gives an
			// empty list, while a missing key leaves valueList null.
			if (arr != null) {
				vlist = new ArrayList();
				int J=arr.length();
				for (int i = 0; i < J; i++) {
					String dbval = arr.optString(i);
					if (dbval != null) {
						vlist.add(dbval);
					}
				}
				valuedef.setValueList(vlist);
			}
			String valfrom = obj.optString("from");
			if (valfrom != null) {
				valuedef.setValueFrom(valfrom);
			}
			String valto = obj.optString("to");
			if (valto != null) {
				valuedef.setValueTo(valto);
			}
		}
		return valuedef;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		// Null fields are left out, so a definition with nothing set serialises as an empty
		// object.
		if (this.valueList != null) {
			obj.put("valueList", JSONArray.listToJSONArray(this.valueList));
		}
		if (this.valueFrom != null) {
			obj.put("from", this.valueFrom);
		}
		if (this.valueTo != null) {
			obj.put("to", this.valueTo);
		}
		return obj;
	}

	public String getObjectClass() {
		return CustomizeValueDef.class.getName();
	}

}
