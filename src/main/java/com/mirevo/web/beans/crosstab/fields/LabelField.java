/*
 * Title label whose text comes from the template's "Text" property, with "Label" as the fallback;
 * its JSON carries only position, size and text.
 */
package com.mirevo.web.beans.crosstab.fields;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.AbstractField;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONObject;

public class LabelField extends AbstractField {

	public LabelField(WebRptObject field) {
		super(field);
	}

	@Override
	public void render() {
		// If neither property is set, the text keeps its earlier value.
		if (RenderUtil.getStringProperty(this.templete, "Text") != null)
			this.text = RenderUtil.getStringProperty(this.templete, "Text");
		else if (RenderUtil.getStringProperty(this.templete, "Label") != null)
			this.text = RenderUtil.getStringProperty(this.templete, "Label");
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
		return json;
	}
}
