/*
 * Abstract base that records where a component's data comes from: report set, sheet instance, data
 * source, query and business view names, plus a data-source type code. toJSONObject and the static
 * parse map these to the keys "rptset", "sheet", "ds", "query", "bv" and "scope". DContainerDef
 * builds on both by calling them before handling its own fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public abstract class DCScope implements Scope, JSONObject.JSONObjectable {
	protected String rptset;
	protected String sheet;
	protected String dsName;
	protected String queryName;
	protected String bvName;
	/**
	 * Defaults to 2, the same value parse uses when "scope" is missing.
	 */
	protected int dcType = 2;
	
	private static final long serialVersionUID = 2323964550180333349L;

	public final String getRptSetResourceName() {
		return this.rptset;
	}
	
	public final void setRptSetResourceName(String rptset) {
		this.rptset = rptset;
	}
	
	public final String getRptSheetInstanceName() {
		return this.sheet;
	}
	
	public final void setRptSheetInstanceName(String sheet) {
		this.sheet = sheet;
	}
	
	public final String getDataSourceName() {
		return this.dsName;
	}
	
	public final void setDataSourceName(String ds) {
		this.dsName = ds;
	}
	
	public final String getQueryName() {
		return this.queryName;
	}
	
	public final void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	public final String getBusinessName() {
		return this.bvName;
	}
	
	public final void setBusinessName(String bv) {
		this.bvName = bv;
	}
	
	public final int getDataSourceType() {
		return this.dcType;
	}
	
	public final void setDataSourceType(int dcType) {
		this.dcType = dcType;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		if(this.rptset != null) obj.put("rptset", this.rptset);
		if(this.sheet != null) obj.put("sheet", this.sheet);
		if(this.dsName != null) obj.put("ds", this.dsName);
		if(this.queryName != null) obj.put("query", this.queryName);
		if(this.bvName != null) obj.put("bv", this.bvName);
		// A value of -1 leaves the key out, and parse then restores the default 2, so a scope of
		// -1 reads back as 2.
		if(this.dcType != -1) obj.put("scope", Integer.valueOf(this.dcType));
		return obj;
	}
	
	public static void parse(JSONObject obj, DCScope scope) {
		// Null input leaves the scope unchanged; otherwise every field is overwritten, and a
		// missing name key resets that field to null.
		if(obj instanceof JSONObject) {
			scope.rptset = obj.optString("rptset", null);
			scope.sheet = obj.optString("sheet", null);
			scope.dsName = obj.optString("ds", null);
			scope.queryName = obj.optString("query", null);
			scope.bvName = obj.optString("bv", null);
			scope.dcType = obj.optInt("scope", 2);
		}
	}

}
