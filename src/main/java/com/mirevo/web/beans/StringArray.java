/*
 * Wraps a collection of strings that serializes to a JSON array rather than an object, and parses
 * back from one.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class StringArray
    implements JSONObject.JSONObjectable, Serializable {
  public StringArray() {
    strings = new ArrayList();
  }

  /**
   * A null array leaves an empty list; null elements are added as they are.
   */
  public StringArray(String[] strs) {
    this();
    if (strs != null) {
      for (String str: strs) {
        addString(str);
      }
    }
  }

  /**
   * Stores the given collection itself, so later addString calls change the caller's collection; a
   * null argument leaves strings null until addString creates a list.
   */
  public StringArray(Collection strs) { // should clone
    strings = strs;
  }

  public Collection getStringList() {
    return strings;
  }

  public void addString(String str) {
    if (strings == null) {
      strings = new ArrayList();
    }
    strings.add(str);
  }

  /**
   * Returns null when strings is null, otherwise a new array on each call.
   */
  public String[] getStringArray() {
    if (strings != null) {
      return (String[])strings.toArray(new String[strings.size()]);
    }
    return null;
  }

  public String toString() {
    try {
      return toJSONObject().toString();
    } catch (Exception e) {
      return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
  }

  /**
   * A null collection serializes as an empty JSON array.
   */
  public JSONArray toJSONObject() throws JSONException {
    return (strings != null ? JSONArray.listToJSONArray(strings) : new JSONArray());
  }

  public static StringArray parse(String objStr) throws JSONException {
    return parse(new JSONArray(objStr));
  }

  public static StringArray parse(JSONArray obj) {
    StringArray strs = null;
    if (obj instanceof JSONArray) {
      strs = new StringArray();
      int len = obj.length();
      for (int i = 0; i < len; i++) {
        // With null as the fallback, every position yields one element, so an array of length n
        // gives n strings.
        final String str = obj.optString(i, null);
        strs.addString(str);
      }
    }
    return strs;
  }

  private Collection strings;

  private static final long serialVersionUID = -8889687266833773304L;
}
