/*
 * Result payload that converts to JSON and reports its class name.
 */
package com.mirevo.web;

import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public interface ResultObject extends JSONObject.JSONObjectable, Serializable {
	
	public String getObjectClass();
}
