/*
 * Insertion-ordered map used as a result payload; its JSON and string forms come from its entries.
 */
package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.LinkedHashMap;

public class ResultObjectImpl extends LinkedHashMap implements ResultObject {

	private static final long serialVersionUID = -1235223540202244329L;

	/**
	 * Not final, so assigning it changes the key that later one-argument constructors store under.
	 */
	public static transient String DEFAULT_KEY = "data";
	
	/**
	 * Default Constructor
	 */
	public ResultObjectImpl() {}
	
	public ResultObjectImpl(Object value) {
		super.put(DEFAULT_KEY, value);
	}
	
	public ResultObjectImpl(String key, Object value) {
		super.put(key, value);
	}

	public String getObjectClass() {
		return getClass().getName();
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
			return super.toString();
		}
	}
	
	
	/**
	 * converts to JSONObject
	 */
	
	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject(this);
	}
}
