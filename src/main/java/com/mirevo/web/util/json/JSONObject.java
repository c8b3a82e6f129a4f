/*
 * A LinkedHashMap that serves as the JSON object, so entries keep insertion order and toString
 * writes them in that order. Keys are strings; put refuses a null key and removes the key for a
 * null value, so put never stores Java null. The get methods throw JSONException for a missing key
 * or a wrong type, and the opt methods fall back to null or a default. The numeric and boolean
 * getters convert strings as well as Numbers and Booleans.
 */
package com.mirevo.web.util.json;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unordered collection of name/value pairs, written as a JSON text by <code>toString</code>.
 * Values are JSONObject, JSONArray, String, Number, Boolean, NULL, or objects that
 * are written through <code>JSONObjectable.toJSONObject</code>.
 */
public class JSONObject extends LinkedHashMap {

	private static final long serialVersionUID = -6349817405463227563L;

	/** An object that can write itself as a JSON value. */
	public interface JSONObjectable {

		/** @return a JSONObject, or another JSON value standing for this object. */
		public Object toJSONObject() throws JSONException;
	}

	/** The JSON null, which <code>equals</code> null. */
	public static final Object NULL = new Serializable() {

		private static final long serialVersionUID = 1L;

		// True for null as well as for itself, so NULL.equals(opt(key)) covers both a missing key
		// and an explicit null.
		public boolean equals(Object o) {
			return o == null || o == this;
		}

		public int hashCode() {
			return 0;
		}

		public String toString() {
			return "null";
		}
	};

	public JSONObject() {
	}

	/** Parse a JSON text that holds an object. */
	public JSONObject(String text) throws JSONException {
		// Parses the whole text, which must hold an object, and copies its entries.
		Object value = JSON.parse(text);
		if (!(value instanceof JSONObject))
			throw new JSONException("A JSONObject text must begin with '{': " + text);
		putAll((JSONObject) value);
	}

	/** Copy the entries of a map whose values are not null. */
	public JSONObject(Map values) {
		// Entries with null values are skipped, and keys are turned into strings with
		// String.valueOf, so key 1 becomes "1"; super.put bypasses this class's put.
		if (values != null) {
			for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				if (e.getValue() != null)
					super.put(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	public Iterator keys() {
		return keySet().iterator();
	}

	public int length() {
		return size();
	}

	public boolean has(String key) {
		return containsKey(key);
	}

	public boolean isNull(String key) {
		return NULL.equals(opt(key));
	}

	public Object opt(String key) {
		// A null key yields null without reaching the map lookup.
		return key == null ? null : super.get(key);
	}

	public Object get(String key) throws JSONException {
		Object o = opt(key);
		// Only a missing key or a Java null throws; a stored NULL is returned.
		if (o == null)
			throw new JSONException("JSONObject[" + JSON.quote(key) + "] not found.");
		return o;
	}

	/** Put a value, or remove the key when the value is null. */
	public JSONObject put(String key, Object value) throws JSONException {
		// The key is checked first, so put(null, x) throws even when x is null.
		if (key == null)
			throw new JSONException("Null key.");
		if (value == null)
			remove(key);
		else
			super.put(key, value);
		return this;
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) throws JSONException {
		return put(key, Long.valueOf(value));
	}

	public JSONObject put(String key, double value) throws JSONException {
		return put(key, Double.valueOf(value));
	}

	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String defaultValue) {
		Object o = opt(key);
		return o == null || NULL.equals(o) ? defaultValue : o.toString();
	}

	public boolean getBoolean(String key) throws JSONException {
		Object o = get(key);
		// Accepts Booleans or the strings "true" and "false" in any case; anything else throws,
		// and optBoolean then returns its default.
		if (o.equals(Boolean.TRUE) || "true".equalsIgnoreCase(o.toString()))
			return true;
		if (o.equals(Boolean.FALSE) || "false".equalsIgnoreCase(o.toString()))
			return false;
		throw new JSONException("JSONObject[" + JSON.quote(key) + "] is not a Boolean.");
	}

	public boolean optBoolean(String key) {
		return optBoolean(key, false);
	}

	public boolean optBoolean(String key, boolean defaultValue) {
		try {
			return getBoolean(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public double getDouble(String key) throws JSONException {
		Object o = get(key);
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			throw new JSONException("JSONObject[" + JSON.quote(key) + "] is not a number.");
		}
	}

	public double optDouble(String key) {
		return optDouble(key, Double.NaN);
	}

	public double optDouble(String key, double defaultValue) {
		try {
			return getDouble(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public int getInt(String key) throws JSONException {
		Object o = get(key);
		// Numbers go through intValue; other values are parsed by getDouble and truncated, so
		// "2.7" gives 2 and "abc" throws.
		return o instanceof Number ? ((Number) o).intValue() : (int) getDouble(key);
	}

	public int optInt(String key) {
		return optInt(key, 0);
	}

	public int optInt(String key, int defaultValue) {
		try {
			return getInt(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public long getLong(String key) throws JSONException {
		Object o = get(key);
		// Works like getInt, but with the long range.
		return o instanceof Number ? ((Number) o).longValue() : (long) getDouble(key);
	}

	public long optLong(String key) {
		return optLong(key, 0);
	}

	public long optLong(String key, long defaultValue) {
		try {
			return getLong(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof JSONObject)
			return (JSONObject) o;
		throw new JSONException("JSONObject[" + JSON.quote(key) + "] is not a JSONObject.");
	}

	public JSONObject optJSONObject(String key) {
		Object o = opt(key);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object o = get(key);
		if (o instanceof JSONArray)
			return (JSONArray) o;
		throw new JSONException("JSONObject[" + JSON.quote(key) + "] is not a JSONArray.");
	}

	public JSONArray optJSONArray(String key) {
		Object o = opt(key);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	/** @return the JSON text of this object. */
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Iterator i = entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// Keys are always quoted; values go through JSON.valueToString, so nested containers,
			// NULL and JSONObjectable values get their JSON form.
			sb.append(JSON.quote(String.valueOf(e.getKey()))).append(':').append(JSON.valueToString(e.getValue()));
			if (i.hasNext())
				sb.append(',');
		}
		return sb.append('}').toString();
	}

	/** @return the JSON text of this object, indented by <code>indent</code> spaces a level. */
	public String toString(int indent) {
		// Indents the compact text instead of building an indented one.
		return JSON.indent(toString(), indent);
	}
}
