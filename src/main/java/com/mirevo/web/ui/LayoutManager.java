package com.mirevo.web.ui;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * The LayoutManager can use all internal properties.
 * LayoutManagers will parse themselves on client side 
 * according to their config info.
 * 
 */
public class LayoutManager implements Serializable, JSONObject.JSONObjectable {
	//// Instance Vars ////
	/**
	 * The class type of this layout manager used on client-side
	 */
	private String classType;
	/**
	 * Holds all layout info by key; "setting" is one such key.
	 */
	private HashMap attrs;
	
	//// Class Vars ////
	private static final long serialVersionUID = -2182788666775396458L;
	
	//// Methods ////
	public LayoutManager() {
		this.classType = null;
		this.attrs = null;
		// attrs starts empty and is never null.
		this.attrs = new HashMap();
	}
	
	/**
	 * Get the class type used on client-side
	 * 
	 * @return classType
	 */
	public final String getClassType() {
		return this.classType;
	}
	
	/**
	 * Set the class type used on client-side
	 * 
	 * @param type	classType
	 */
	public final void setClassType(String type) {
		this.classType = type;
	}
	
	/**
	 * Obtains the global setting of this layout
	 * 
	 * @return the global region setting
	 */
	public final KVMapDef getSetting() {
		// Throws ClassCastException if "setting" holds anything other than a KVMapDef, which
		// setLayoutInfo or parse can store.
		return (KVMapDef)this.attrs.get("setting");
	}
	
	/**
	 * Sets the global setting of this layout
	 * 
	 */
	public final void setSetting(KVMapDef setting) {
		this.attrs.put("setting", setting);
	}
	
	/**
	 * Obtains the layout information by key
	 * 
	 * @param key	the key of the layout information
	 * @return 		the layout information that is in the form of (key, value) pair
	 */
	public final Object getLayoutInfo(String key) {
		return this.attrs.get(key);
	}
	
	/**
	 * Sets the layout information by key
	 * 
	 * @param key	the key of the layout information
	 * @param value the value of the layout information
	 */
	public final void setLayoutInfo(String key, Object value) {
		this.attrs.put(key, value);
	}
	
	public Object toJSONObject() throws JSONException {
		JSONObject jsObj = new JSONObject();
		if(this.classType != null) {
			jsObj.put("classType", this.classType);
		}
		
		// process all attrs
		Set keySet = this.attrs.keySet();
		for(Iterator iter = keySet.iterator(); iter.hasNext(); ) {
			String key = (String)iter.next();
			jsObj.put(key, this.attrs.get(key));
		}
				
		return jsObj;
	}
	
	public static LayoutManager parse(JSONObject jsObj) {
		LayoutManager result = null;
		
		// instanceof is false for null, so null input returns null instead of an empty manager.
		if(jsObj instanceof JSONObject) {
			result = new LayoutManager();
			for(Iterator iter = jsObj.keys(); iter.hasNext();) {
				String key = (String)iter.next();
				if("classType".equals(key)) {
					// set class type
					result.classType = jsObj.optString(key);
				} else {
					// set layout info
					result.setLayoutInfo(key, jsObj.opt(key));
				}
			}
		}
		
		return result;
	}
	
}
