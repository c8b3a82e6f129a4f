package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Export file define.
 * 
 */
public class ExportDef implements ResultObject {
	/**
	 * Values for target, written as the "target" number. EXPORT_VIEW is the default.
	 */
	public static final transient int EXPORT_VIEW     = 0;
	public static final transient int EXPORT_FILE     = 1;
	public static final transient int EXPORT_VERSION  = 2;

	public ExportDef(int format) {
		this.format = format;
		attributes = new HashMap();
	}

	/**
	 * Get file's export format.
	 * @return <code>int</code>
	 */
	public int getFormat() {
		return format;
	}

	/**
	 * Get export target.
	 * @return <code>int</code>
	 */
	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	/**
	 * Get file name.
	 * @return <code>String</code>
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fn) {
		this.fileName = fn;
	}

	/**
	 * Get export report style.
	 * @return <code>String</code>
	 */
	public String getStyleGroup() {
		return styleGroup;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}

	/**
	 * Get page definition.
	 * @return <code>com.mirevo.web.beans.PageDef</code>
	 */
	public PageDef getPageDef() {
		return pageDef;
	}

	public void setPageDef(PageDef pageDef) {
		this.pageDef = pageDef;
	}

	/**
	 * Get attributes.
	 * @return <code>Map</code>
	 */
	public Map getAttributes() {
		return attributes;
	}

	/**
	 * Get lcList.
	 * @return <code>JSONArray</code>
	 */
	public JSONArray getLcList() {
		return this.lcList;
	}

	public void setAttributes(Map attributes) {
		// The previous map is emptied in place before being replaced, so a map obtained earlier
		// from getAttributes is cleared too. The new map is kept by reference; if it is null, the
		// next setAttributes, put, get or containsKey throws NullPointerException.
		this.attributes.clear();
		this.attributes = null;
		this.attributes = attributes;
	}

	public void put(String key, Property property) {
		attributes.put(key, property);
	}

	public Property get(String key) {
		return((Property) attributes.get(key));
	}

	public boolean containsKey(String key) {
		return(attributes.containsKey(key));
	}

	/////////////////////////////////////////////////////////////////////////////
	// ResultObject Implementation
	/**
	 * class name of this object.
	 * 
	 * @return <code>String</code>
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * produce a json object to represent this object.
	 * 
	 * @return <code>JSONObject</code>
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();

		// The format travels by its FormatTypes string name, not by its int code.
		json.put("format", FormatTypes.getType(format).strType());
		json.put("target", Integer.valueOf(target));
		if(null!= fileName) {
			json.put("file", fileName);
		}

		if(null != styleGroup) {
			json.put("style", styleGroup);
		}

		if(null != pageDef) {
			json.put("page", pageDef.toJSONObject());
		}

		if(null != attributes) {
			JSONObject atts = new JSONObject();

			Set keys = attributes.keySet();
			Iterator it = keys.iterator();
			String key;
			Property property;
			while(it.hasNext()) {
				key = (String) it.next();
				property = (Property) attributes.get(key);
				// Only each property's value is written. The property's other settings come back
				// from the format defaults in parse.
				atts.put(key, property.getValue());
			}

			json.put("attrs", atts);
		}

		if(null != this.lcList) {
			json.put("lcList", this.lcList);
		}

		return json;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {
			// ignore...
		}

		return (getClass().getName() + "@" + Integer.toHexString(hashCode()));
	}

	/**
	 * create a export define from json string.
	 * 
	 * @param json
	 *            <code>String</code>
	 * @return <code>com.mirevo.web.beans.ExportDef</code>
	 */
	public static ExportDef parse(String json) throws JSONException {
		return(parse(new JSONObject(json)));

	}

	/**
	 * create a export define from json object.
	 * 
	 * @param json
	 *            <code>com.mirevo.web.util.json.JSONObject</code>
	 * @return <code>com.mirevo.web.beans.ExportDef</code>
	 */
	public static ExportDef parse(JSONObject json) {
		ExportDef return_def = null;
		if(json instanceof JSONObject) {
			// A missing "format" is looked up as "UNKNOWN".
			String s = json.optString("format", "UNKNOWN");
			return_def = new ExportDef(FormatTypes.getType(s).intType());
			return_def.target = json.optInt("target", 0);
			return_def.fileName = json.optString("file", null);
			return_def.styleGroup = json.optString("style", null);

			JSONObject joTemp = json.optJSONObject("page");
			if(null != joTemp) {
				return_def.pageDef = PageDef.parse(joTemp);
			}

			// The format's default attributes act as a whitelist. JSON keys with no default are
			// dropped, and defaults not named in the JSON are not added to the map.
			Map attrs = FormatTypes.getType(return_def.format).getDefaultAttributes();
			PropertyImpl p, defaultProperty;
			JSONObject joAttrs = json.optJSONObject("attrs");

			if(joAttrs != null && attrs != null) {
				Iterator it = joAttrs.keys();
				String name;

				while(it.hasNext()) {
					name = (String) it.next();
					defaultProperty = (PropertyImpl) attrs.get(name);
					if(defaultProperty == null) {
						continue; // skip attribute keys without a default property.
					}

					// The value is set on the result of cloneIt rather than on the map's default
					// entry.
					p = (PropertyImpl) defaultProperty.cloneIt();
					p.setValue(joAttrs.opt(name));

					return_def.put(name, p);
				}
			}

			// Kept as the same JSONArray instance and written back unchanged by toJSONObject.
			return_def.lcList = json.optJSONArray("lcList");
		}

		return return_def;
	}

	//----------------------------------------------------------------------------------
	// Instance Variables
	private int format = FormatTypes.PDF.intType(); // file format type.

	private int target = EXPORT_VIEW; // save file in view,file or version.

	private String fileName;

	private String styleGroup;

	private PageDef pageDef;

	private Map attributes; // all sort of attributes that relative to the export file.
	private JSONArray lcList;

	private static final long serialVersionUID = -4196481472276078146L;
}
