/*
 * An ArrayList that reports its own class name and serializes itself as a JSON array through
 * JSONArray.listToJSONArray, which lets a plain list of elements be returned as a result object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

public final class JCollection extends ArrayList implements Collection, ResultObject {
    private static final long serialVersionUID = 3868833906888390328L;

    public JCollection() {
    }

    public JCollection(Collection collection) {
        super(collection);
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public Object toJSONObject() throws JSONException {
        return JSONArray.listToJSONArray(this);
    }
}
