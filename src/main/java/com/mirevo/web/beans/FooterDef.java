/*
 * Holds a footer's fields as FieldDef entries and maps them to and from JSON under the key
 * "fields". The list is created only when the first field is added.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A footer of a table or a group: its fields.
 */
public class FooterDef implements JSONObject.JSONObjectable, Serializable {
    /**
     * Stays null until addField is first called; getFields then returns null and toJSONObject
     * writes no "fields" key.
     */
    private List fields;
    private static final long serialVersionUID = 2261839024581906433L;

    public FooterDef() {
    }

    /**
     * Returns the live list, so a caller's changes reach this footer.
     */
    public List getFields() {
        return this.fields;
    }

    public void addField(FieldDef field) {
        if (this.fields == null) {
            this.fields = new ArrayList();
        }
        this.fields.add(field);
    }

    public static FooterDef parse(JSONObject jobj) {
        FooterDef footer = null;
        // A null argument gives a null footer; an object without "fields" gives a footer with no
        // list.
        if (jobj instanceof JSONObject) {
            footer = new FooterDef();
            JSONArray fields = jobj.optJSONArray("fields");
            if (fields != null) {
                for (int i = 0, size = fields.length(); i < size; ++i) {
                    JSONObject fieldObj = fields.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped.
                    if (fieldObj != null) {
                        footer.addField(FieldDef.parse(fieldObj));
                    }
                }
            }
        }
        return footer;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jobj = new JSONObject();
        if (this.fields != null) {
            JSONArray fields = new JSONArray();
            for (Iterator it = this.fields.iterator(); it.hasNext();) {
                fields.put(((FieldDef) it.next()).toJSONObject());
            }
            jobj.put("fields", fields);
        }
        return jobj;
    }
}
