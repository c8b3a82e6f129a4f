package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean class used for data store on a chart page
 */
public final class ChartValueDef implements JSONObject.JSONObjectable, Serializable {

	/**
	 * Chart type
	 */
	private String type;

	/**
	 * Dimension indicator
	 */
	private int[] dim;	

	/**
	 * definition list of Value
 	 */
	private List values;

	// class UID for Serializable
	private static final long serialVersionUID = -966509615248898127L;

	/**
	 * Creates a new instance of ChartValueDef
	 */
	public ChartValueDef(String type) {
		this.type  = type;
		// Holds three zeros until setDim or parse replaces it.
		this.dim  = new int[3];
		this.values  = new ArrayList();
	}

	/**
	 * Gets the value of type
	 *
	 * @return current
	 */
	public String getChartType() {
		return type;
	}

	/**
	 * Gets the list of values
	 * @return List of FieldDef objects
	 */
	public List getValues() {
		return values;
	}

	/**
	 * Adds a value to the list of values
	 * @param value FieldDef object
	 */
	public void addValue(FieldDef value) {
		values.add(value);
	}

	/**
	 * Gets the dimension indicator
	 * @return Dimension indicator
	 */
	public int[] getDim() {
		// Returns the internal array, so changes made by the caller alter this object.
		return dim;
	}

	/**
	 * Sets the value of dim
	 */
	public void setDim(int[] dim) {
		// Stores the given array as is, without copying it or checking its length.
		this.dim = dim;
	}	
	
	/**
	 * Returns a String representing this object
	 */
	public String toString() {
		String json;
		try {
			json = toJSONObject().toString();
		} catch (Exception e) {
			json = getClass().getName() + '@' + Integer.toHexString(hashCode());
		}

		return json;
	}

	/**
	 * Returns a json object representing this object
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();

		result.put("type", getChartType());
		result.put("dim", dim);

		JSONArray values = new JSONArray();
		int size = this.values.size();
		for (int i = 0; i < size; i++) {
			// Every element must be a FieldDef, or the cast throws ClassCastException.
			values.put(((FieldDef) this.values.get(i)).toJSONObject());
		}
		result.put("values", values);

		return result;
	}

	/**
	 * Parses the JSON object and constructs <code>ChartValueDef</code>
	 * @param json
	 * @return <code>ChartValueDef</code> object
	 */
	public static ChartValueDef parse(JSONObject json) {
		// Returns null when json is null.
		ChartValueDef result = null;

		if (json instanceof JSONObject) {
			// type stays null when the key is absent.
			String type = json.optString("type", null);
			result = new ChartValueDef(type);
			JSONArray dim = json.optJSONArray("dim");
			if (dim != null) {
				// The array takes the JSON length, not 3. For example, [2, 5] gives {2, 5}, and
				// entries that cannot be read as ints become 0.
				int[] dimArray = new int[dim.length()];
				for (int i = 0; i < dimArray.length; i++) {
					dimArray[i] = dim.optInt(i, 0);
				}
				result.setDim(dimArray);
			}
			JSONArray values = json.optJSONArray("values");
			if (values != null) {
				int size = values.length();
				for (int i = 0; i < size; i++) {
					JSONObject o = values.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list holds only parsed
					// FieldDefs.
					if (o != null) {
						result.addValue(FieldDef.parse(o));
					}
				}
			}
		}

		return result;
	}
}
