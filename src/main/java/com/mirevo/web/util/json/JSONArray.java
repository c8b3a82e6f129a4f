/*
 * An ArrayList that serves as the JSON array, with parsing constructors, accessors that convert
 * stored values, and a toString that writes the array through JSON.join. The get methods throw
 * JSONException for an index out of range or a value of the wrong type, while the opt methods
 * return null, a default or NaN instead. Only put maps null to NULL; values added through the
 * constructors or the ArrayList methods are stored as given.
 */
package com.mirevo.web.util.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * An ordered sequence of values, written as a JSON text by <code>toString</code>.
 */
public class JSONArray extends ArrayList {

	private static final long serialVersionUID = 4395712037261964612L;

	public JSONArray() {
	}

	/** Parse a JSON text that holds an array. */
	public JSONArray(String text) throws JSONException {
		// The text must parse to an array as a whole; its elements are then copied into this one.
		Object value = JSON.parse(text);
		if (!(value instanceof JSONArray))
			throw new JSONException("A JSONArray text must begin with '[': " + text);
		addAll((JSONArray) value);
	}

	public JSONArray(Collection values) {
		// A null collection gives an empty array.
		if (values != null)
			addAll(values);
	}

	public JSONArray(Object[] values) {
		this(Arrays.asList(values));
	}

	/** @return a JSONArray of the list's values, or null for a null list. */
	public static JSONArray listToJSONArray(Collection values) {
		return values == null ? null : new JSONArray(values);
	}

	/** @return a JSONArray of the array's values, or null for a null array. */
	public static JSONArray arrayToJSONArray(Object array) {
		// Uses reflection, so primitive arrays work too: int[]{1,2} becomes a JSONArray holding
		// Integer 1 and Integer 2.
		if (array == null)
			return null;
		JSONArray ja = new JSONArray();
		for (int i = 0, n = Array.getLength(array); i < n; i++)
			ja.add(Array.get(array, i));
		return ja;
	}

	public static JSONArray int1ArrayToJSONArray(int[] array) {
		return arrayToJSONArray(array);
	}

	public int length() {
		return size();
	}

	public Object opt(int index) {
		// An index out of range gives null instead of the ArrayList exception.
		return index < 0 || index >= size() ? null : super.get(index);
	}

	private Object item(int index) throws JSONException {
		// Only a missing index or a stored Java null throws; a stored NULL is returned, so
		// getString gives "null" for it.
		Object o = opt(index);
		if (o == null)
			throw new JSONException("JSONArray[" + index + "] not found.");
		return o;
	}

	/** Append a value; null is appended as NULL. */
	public JSONArray put(Object value) {
		add(value == null ? JSONObject.NULL : value);
		return this;
	}

	public JSONArray put(boolean value) {
		return put(Boolean.valueOf(value));
	}

	public JSONArray put(int value) {
		return put(Integer.valueOf(value));
	}

	public JSONArray put(long value) {
		return put(Long.valueOf(value));
	}

	public JSONArray put(double value) {
		return put(Double.valueOf(value));
	}

	/** Put a value at an index, padding with NULL where the array is shorter. */
	public JSONArray put(int index, Object value) throws JSONException {
		// Negative indexes are rejected; a larger index pads with NULL first, so put(3, x) on the
		// one-element array [a] gives [a, NULL, NULL, x].
		if (index < 0)
			throw new JSONException("JSONArray[" + index + "] not found.");
		while (size() <= index)
			add(JSONObject.NULL);
		set(index, value == null ? JSONObject.NULL : value);
		return this;
	}

	public String getString(int index) throws JSONException {
		return item(index).toString();
	}

	public String optString(int index) {
		return optString(index, "");
	}

	public String optString(int index, String defaultValue) {
		Object o = opt(index);
		// NULL counts as absent here and yields the default.
		return o == null || JSONObject.NULL.equals(o) ? defaultValue : o.toString();
	}

	public int getInt(int index) throws JSONException {
		Object o = item(index);
		try {
			// Numbers are truncated by intValue; other values go through parseDouble, so "2.9"
			// gives 2, while "abc" or NULL throws.
			return o instanceof Number ? ((Number) o).intValue() : (int) Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			throw new JSONException("JSONArray[" + index + "] is not a number.");
		}
	}

	public int optInt(int index) {
		return optInt(index, 0);
	}

	public int optInt(int index, int defaultValue) {
		try {
			return getInt(index);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public double getDouble(int index) throws JSONException {
		Object o = item(index);
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			throw new JSONException("JSONArray[" + index + "] is not a number.");
		}
	}

	public boolean optBoolean(int index) {
		Object o = opt(index);
		// True for Boolean.TRUE or any value whose text is "true" in any case; everything else,
		// including a missing index, gives false.
		return Boolean.TRUE.equals(o) || o != null && "true".equalsIgnoreCase(o.toString());
	}

	public double optDouble(int index) {
		try {
			return getDouble(index);
		} catch (JSONException e) {
			return Double.NaN;
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object o = item(index);
		if (o instanceof JSONObject)
			return (JSONObject) o;
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	public JSONObject optJSONObject(int index) {
		Object o = opt(index);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		Object o = item(index);
		if (o instanceof JSONArray)
			return (JSONArray) o;
		throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
	}

	public JSONArray optJSONArray(int index) {
		Object o = opt(index);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	/** @return the JSON text of this array. */
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		JSON.join(sb, iterator());
		return sb.append(']').toString();
	}
}
