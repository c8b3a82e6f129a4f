/*
 * Holds a report style's name and optional description and renders them as JSON: toJSONObject
 * writes the instance's fields, toString prints that JSON, and a static overload turns a
 * collection of styles into an array of their names only.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

public final class ReportStyleImpl implements ReportStyle {

    private String name;

    private String description;

    private static final long serialVersionUID = -3676109015006105288L;

    public ReportStyleImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return super.toString();
        }
    }

    /**
     * Null fields are left out, so a style named "A" with no description becomes
     * {"styleName":"A"}.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        if (name != null) {
            obj.put("styleName", name);
        }
        if (description != null) {
            obj.put("desc", description);
        }
        return obj;
    }

    /**
     * Emits only the names, in the collection's iteration order; an element that is not a
     * ReportStyle makes the cast throw ClassCastException.
     */
    public static JSONArray toJSONObject(Collection c) {
        JSONArray arr = new JSONArray();
        ReportStyle item;
        for (Iterator iter = c.iterator(); iter.hasNext();) {
            item = (ReportStyle) iter.next();
            arr.put(item.getName());
        }
        return arr;
    }

    public String getObjectClass() {
        return getClass().getName();
    }
}
