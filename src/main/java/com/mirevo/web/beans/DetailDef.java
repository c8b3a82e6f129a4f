package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Detail level of a target: a label field name, ordered field definitions, an optional summary
 * function and the field it is based on.
 */
public class DetailDef extends TargetDef implements ResultObject {
	/**
	 * Construct an empty detail definition.
	 */
	public DetailDef() {
		this(null);
	}

	/**
	 * Construct a detail definition.
	 * @param fieldInsName label field instance name.
	 */
	public DetailDef(String fieldInsName) {
		this.fieldInstName = fieldInsName;
		// Both constructors create this list, so fieldDefs is never null and addFieldDef can
		// append right away.
		fieldDefs = new ArrayList();
	}


	//////////////////////////////////////////////////////
	// Getter APIs

	/**
	 * get the label field instance name.
	 * @return <code>String</code> 
	 */
	public final String getFieldInstName() {
		return fieldInstName;
	}
	
	public void setFieldInstName(String fieldInstName) {
		this.fieldInstName = fieldInstName;
	}
	
	/**
	 * get field definition collection.
	 * @return <code>Collection</code> 
	 */
	public final Collection getFieldDefs() {
		return fieldDefs;
	}

	/**
	 * get the summary function.
	 * @return <code>String</code>
	 */
	public final String getFunc() {
		return func;
	}

	/**
	 * Get the base on.
	 * @return <code>String</code>
	 */
	public final String getBaseOn() {
		return baseOn;
	}

	//////////////////////////////////////////////////////
	// Setter APIs
	/**
	 * add field definition to the collection.
	 * @param fd <code>FieldDef</code>
	 */
	public final void addFieldDef(FieldDef fd) {
		fieldDefs.add(fd);
	}

	/**
	 * set the summary function name of the detail level.
	 * @param func <code>String</code>
	 */
	public final void setFunc(String func) {
		this.func = func;
	}

	/**
	 * set which field is based on.
	 * @param baseOn <code>String</code>
	 */
	public final void setBaseOn(String baseOn) {
		this.baseOn = baseOn;
	}

	public String getBlColumnName() {
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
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
	 * @return <code>JSONObject</code>
	 */		
	public JSONObject toJSONObject() throws JSONException {
		// This level's keys are added after the TargetDef ones, so a key with the same name takes
		// this class's value.
		JSONObject json = super.toJSONObject();
		if(null != fieldInstName) {
			json.put("field", fieldInstName);
		}
		if(null != func) {
			json.put("func", func);
		}
		if(null != baseOn) {
			json.put("baseOn", baseOn);
		}
		if(null != blColumnName) {
			json.put("blColumnName", blColumnName);
		}

		// May return null, in which case the "fields" key is left out.
		JSONArray jaFields = JSONArray.listToJSONArray(this.fieldDefs);
		if(null != jaFields) {
			json.put("fields", jaFields);
		}
		return json;
	}
	
	/**
	 * Any failure while building the JSON falls back to the plain class-name and hash form.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {}

		return (getClass().getName() + "@" + Integer.toHexString(hashCode()));
	}
	
	/**
	 * create a detail object from input json string.
	 * @param json <code>String</code>
	 * @return <code>DetailDef</code>
	 * @throws JSONException 
	 */
	public static DetailDef parse(String json) throws JSONException {
		return(parse(new JSONObject(json)));		
	}
	
	/**
	 * create a detail object from input json object
	 * @param json <code>com.mirevo.web.util.json.JSONObject</code>
	 * @return <code>DetailDef</code>
	 */
	public static DetailDef parse(JSONObject json) {
		// json must not be null here, because optString runs before the instanceof check in the
		// fill method.
		DetailDef dd = new DetailDef(json.optString("field", null));
		parse(json, dd);
		
		return dd;
	}

	/**
	 * fill a detail object from input json object
	 * @param json <code>com.mirevo.web.util.json.JSONObject</code>
	 * @param dd <code>DetailDef</code>
	 */
	public static void parse(JSONObject json, DetailDef dd) {
		// Base TargetDef properties are filled first, then this level's own. func, baseOn and
		// blColumnName become null when their keys are absent.
		if(json instanceof JSONObject) {
			TargetDef.parse(json, dd);

			dd.setFunc(json.optString("func", null));
			dd.setBaseOn(json.optString("baseOn", null));
			dd.setBlColumnName(json.optString("blColumnName", null));

			JSONArray jaFields = json.optJSONArray("fields");
			if(null != jaFields) {
				int fieldsLenth = jaFields.length();
				for(int i = 0; i < fieldsLenth; i++) {
					JSONObject joTemp = jaFields.optJSONObject(i);
					// Entries that are not JSON objects are skipped. Fields are appended to
					// whatever dd already holds, so filling the same object twice duplicates them.
					if(null != joTemp) {
						dd.addFieldDef(FieldDef.parse(joTemp));
					}
				}
			}
		}
	}

	
	//////////////////////////////////////////////////////
	// Instance variables
	private String fieldInstName; // field instance name.
	
	private Collection fieldDefs; // field defs in iteration ordering.
	
	private String func;  // summary function name.
	
	private String baseOn; // summary field that the field is based on.

	private String blColumnName;


	private static final long serialVersionUID = -8783504110085501945L;
}
