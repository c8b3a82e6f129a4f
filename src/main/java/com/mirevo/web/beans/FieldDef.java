/*
 * Holds one field entry of a component: the field's atom, a sort value, a label, an aggregate
 * function name and free string attributes. parse reads this shape from JSON and toJSONObject
 * writes it back, using the keys "field", "sort", "label", "func" and "attrs". A value left at its
 * default (null, 0 or no attributes) is not written, and parse restores that same default when the
 * key is missing.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;

/**
 * A field of a component: its atom, sort order, label, aggregate function and attributes.
 */
public class FieldDef implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = -3409911672305851227L;

	private Atom field;
	private int sort;
	private String label;
	private String func;
	private Properties attributes = new Properties();

	public FieldDef() {
	}

	public Atom getField() {
		return field;
	}

	public void setField(Atom field) {
		this.field = field;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public Properties getAttributes() {
		return attributes;
	}

	public void setAttributes(Properties attributes) {
		this.attributes = attributes;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		if (field != null) {
			jobj.put("field", field.toJSONObject());
		}
		// A sort of 0 is not written at all, so 0 is what parse's optInt default gives back.
		if (sort != 0) {
			jobj.put("sort", sort);
		}
		if (label != null) {
			jobj.put("label", label);
		}
		if (func != null) {
			jobj.put("func", func);
		}
		if (!attributes.isEmpty()) {
			jobj.put("attrs", new JSONObject(attributes));
		}
		return jobj;
	}

	/**
	 * @return the column of the table the field's summary is shown under (attribute "position"), -1 when it has
	 *         none
	 */
	public int getPosition() {
		// Integer.parseInt throws NumberFormatException when the "position" attribute is present
		// but is not a whole number.
		return Integer.parseInt(attributes.getProperty("position", "-1"));
	}

	public static FieldDef parse(JSONObject jobj) {
		FieldDef result = null;
		// The instanceof check is false for null, so parse(null) returns null instead of throwing.
		if (jobj instanceof JSONObject) {
			result = new FieldDef();
			JSONObject fObj = jobj.optJSONObject("field");
			if (fObj != null) {
				result.field = Atom.parse(fObj);
			}
			result.sort = jobj.optInt("sort", 0);
			result.label = jobj.optString("label", null);
			result.func = jobj.optString("func", null);
			JSONObject attrs = jobj.optJSONObject("attrs");
			if (attrs != null) {
				for (Iterator it = attrs.keys(); it.hasNext();) {
					String key = (String) it.next();
					// optString turns every attribute value into a string, whatever JSON type it
					// had.
					result.attributes.setProperty(key, attrs.optString(key));
				}
			}
		}
		return result;
	}
}
