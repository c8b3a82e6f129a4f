/*
 * Field for a "Total" header cell; its JSON adds an "isTotal": true flag and leaves out the value
 * and condition style.
 */
package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;
import com.mirevo.web.util.json.JSONObject;

public class TotalField extends AbstractField {

	public TotalField(WebRptObject field) {
		super(field);
	}
	
	@Override
	public void render() {
		super.render();
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		json.put("x", this.x);
		json.put("y", this.y);
		json.put("width", this.width);
		json.put("height", this.height);
		json.put("text", this.text);
		json.put("isTotal", true);
		return json;
	}
	
	
}
