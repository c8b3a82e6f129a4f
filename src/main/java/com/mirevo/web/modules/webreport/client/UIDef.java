/*
 * Holds a page template path, title and help ID and converts them to and from compact JSON with
 * keys f, t and h. Null fields are omitted when writing and absent keys come back as null when
 * parsing, so nulls survive a round trip.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class UIDef {

	private String templatePath;
	private String pageTitle;
	private String helpId;

	public UIDef(String templatePath, String pageTitle, String helpId) {
		this.templatePath = templatePath;
		this.pageTitle = pageTitle;
		this.helpId = helpId;
	}
	
	/**
	 * Used only by parse, which fills the fields directly.
	 */
	private UIDef() {
	}
	
	public String getTemplatePath() {
		return templatePath;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getHelpId() {
		return helpId;
	}
	
    public String toString() {
    	try {
    		return toJSONObject().toString();
    	}
    	catch (JSONException ex) {
    		return super.toString();
    	}
    }
    
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject json = new JSONObject();
    	if (this.templatePath != null) {
    		json.put("f", this.templatePath);
    	}
    	if (this.pageTitle != null) {
    		json.put("t", this.pageTitle);
    	}
    	if (this.helpId != null) {
    		json.put("h", this.helpId);
    	}
    	return json;
    }
    
	public static UIDef parse(String s) throws JSONException {
		return parse(new JSONObject(s));
	}
	
	public static UIDef parse(JSONObject json) throws JSONException {
		UIDef ud = new UIDef();
		// json is declared JSONObject, so this check only excludes null; a null argument yields a
		// UIDef with all three fields null.
		if (json instanceof JSONObject) {
			ud.templatePath = json.optString("f", null);
			ud.pageTitle = json.optString("t", null);
			ud.helpId = json.optString("h", null);
		}
		return ud;
	}
	
}
