/*
 * Names a data-container component on top of its DCScope data source: instance name, display name,
 * qualified display name and component class string. Its JSON adds "iname", "dname", "qdname" and
 * "clazz" to the DCScope keys. parse reads the DCScope fields first and then these four.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class DContainerDef extends DCScope implements Name {
	protected String compName; // instance name
	protected String dispName;
	protected String qualifyDName;
	protected String compClaz;
	
	private static final long serialVersionUID = -5002001902154529084L;
	
	/**
	 * The class string must be non-null at construction, which is why toJSONObject writes "clazz"
	 * without a check.
	 */
	public DContainerDef(String compClaz) {
		if(compClaz == null)
			throw new IllegalArgumentException("comClaz can not be null.");
		this.compClaz = compClaz;
	}

	public final String getInstName() {
		return this.compName;
	}
	
	public final void setInstName(String name) {
		this.compName = name;
	}
	
	public final String getDispName() {
		return this.dispName;
	}
	
	public final void setDispName(String name) {
		this.dispName = name;
	}
	
	public String getQualifyDispName() {
		return qualifyDName;
	}
	
	public void setQualifyDispName(String qualifyDName) {
		this.qualifyDName = qualifyDName;
	}
	
	public final String getComponentType() {
		return this.compClaz;
	}

	/**
	 * Returns null, not a fallback string, when the JSON conversion throws.
	 */
	public String toString() {
		try {
			return this.toJSONObject().toString();
		} catch(Exception ex) {
			return null;
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = super.toJSONObject();
		if(this.compName != null) obj.put("iname", this.compName); 
		if(this.dispName != null) obj.put("dname", this.dispName); 
		if (this.qualifyDName != null)
			obj.put("qdname", this.qualifyDName);
		obj.put("clazz", this.compClaz);
		return obj;
	}
	
	public static void parse(JSONObject obj, DContainerDef def) {
		if(obj instanceof JSONObject) {
			DCScope.parse(obj, def);
			
			def.compName = obj.optString("iname", null);
			def.dispName = obj.optString("dname", null);
			def.qualifyDName = obj.optString("qdname", null);
			def.compClaz = obj.optString("clazz");
		}
	}

}
