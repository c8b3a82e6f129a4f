/*
 * Contract for a serializable menu entry that renders itself as a JSON object.
 */
package com.mirevo.web.beans.controls;

import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public interface MenuItem extends Serializable {

	public JSONObject toJSONObject();
}
