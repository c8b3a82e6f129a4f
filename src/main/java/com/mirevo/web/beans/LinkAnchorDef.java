/*
 * Keeps two parallel lists, instance names and values, that are paired by index, and maps them to
 * and from {"insts":[...],"values":[...]}. addInst and addValue create their lists on first use.
 * Callers keep the two lists the same length, because serialization and parsing both walk them by
 * the same index.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LinkAnchorDef implements ResultObject {
    /**
     * Stays null until addInst is called, as values does until addValue.
     */
    private List insts = null;
    private List values = null;
    private static final long serialVersionUID = 6764463621705002339L;

    public LinkAnchorDef() {
    }

    public String toString() {
        try {
            return this.toJSONObject().toString();
        } catch (JSONException e) {
            // If serialization throws, the text falls back to Object's default form.
            return super.toString();
        }
    }

    public List getInsts() {
        return this.insts;
    }

    public void addInst(String inst) {
        if (this.insts == null) {
            this.insts = new ArrayList();
        }

        this.insts.add(inst);
    }

    public List getValues() {
        return this.values;
    }

    public void addValue(String value) {
        if (this.values == null) {
            this.values = new ArrayList();
        }

        this.values.add(value);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray instArr = new JSONArray();
        JSONArray valArr = new JSONArray();
        // The count comes from insts alone. Each index also reads values, so values must hold at
        // least as many entries as insts.
        int size = this.insts == null ? 0 : this.insts.size();

        for(int i = 0; i < size; ++i) {
            instArr.put(this.insts.get(i));
            valArr.put(this.values.get(i));
        }

        json.put("insts", instArr);
        json.put("values", valArr);
        return json;
    }

    public static LinkAnchorDef parse(String jstr) throws JSONException {
        return parse(new JSONObject(jstr));
    }

    /**
     * Pairs are read by index up to the length of "insts", so extra entries in "values" are
     * ignored. A missing "insts" array gives an empty definition.
     */
    public static LinkAnchorDef parse(JSONObject jobj) throws JSONException {
        LinkAnchorDef def = new LinkAnchorDef();
        JSONArray instArr = jobj.optJSONArray("insts");
        JSONArray valArr = jobj.optJSONArray("values");
        int size = instArr == null ? 0 : instArr.length();

        for(int i = 0; i < size; ++i) {
            def.addInst(instArr.optString(i));
            def.addValue(valArr.optString(i));
        }

        return def;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }
}
