/*
 * Holds one aggregate value taken from a JSON array of [text] or [text, value], and also writes an
 * "fid" string into its JSON output.
 */
package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

public class AggField extends AbstractField {
	
	private JSONArray values;
	
	private String fid;
	
	public AggField(WebRptObject field, JSONArray values) {
		super(field);
		this.values = values;
	}
	
	@Override
	public void render() {
		// With one element the value stays as it was, and unlike a dimension field it is not
		// copied from the text.
		this.text = values.getString(0);
		if (values.size() == 2)
			this.value = values.getString(1);
		super.render();
	}
	
	public void setFid(String fid) {
		this.fid = fid;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		json.put("x", this.x);
		json.put("y", this.y);
		json.put("width", this.width);
		json.put("height", this.height);
		json.put("text", this.text);
		json.put("value", this.value);
		// fid is null unless setFid was called.
		json.put("fid", this.fid);
		if (this.conditionStyle != null) 
			json.put("c", this.conditionStyle.toJSONObject());
		return json;
	}
}
