/*
 * Result object whose JSON form is only {"objType": "<LCDef class name>"}. getObjectClass returns
 * LCDef's name even for subclasses, and parse returns the given lc unchanged without reading jobj.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class LCDef implements ResultObject {
    private static final long serialVersionUID = 889912204748101035L;

    public LCDef() {
    }

    public Object toJSONObject() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("objType", this.getObjectClass());
        return jobj;
    }

    public static LCDef parse(LCDef lc, JSONObject jobj) throws JSONException {
        return lc;
    }

    public String getObjectClass() {
        return LCDef.class.getName();
    }
}
