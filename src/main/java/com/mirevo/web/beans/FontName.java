/*
 * Wraps one font name as a result object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A font name the report server supports.
 */
public final class FontName implements ResultObject {

    private String name;

    private static final long serialVersionUID = -2183941057230166519L;

    public FontName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getObjectClass() {
        return getClass().getName();
    }

    /**
     * Returns the bare name, which may be null, not the JSON form used by the other result
     * objects.
     */
    public String toString() {
        return name;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        if (name != null) {
            // A null name gives an empty JSON object.
            obj.put("fontName", name);
        }
        return obj;
    }
}
