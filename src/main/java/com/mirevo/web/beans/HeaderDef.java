/*
 * Holds an ordered list of FieldDef objects and maps it to and from a JSON object whose "fields"
 * key is an array of field objects. Each field is parsed and serialized by FieldDef's own methods.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderDef implements JSONObject.JSONObjectable, Serializable {
    /**
     * Holds FieldDef elements and stays null until addField or setFields is called. toJSONObject
     * casts each element to FieldDef.
     */
    private List fields;
    private static final long serialVersionUID = -7395338745245495156L;

    public HeaderDef() {
    }

    public List getFields() {
        return this.fields;
    }

    public void setFields(List v) {
        this.fields = v;
    }

    public void addField(FieldDef field) {
        if (this.fields == null) {
            this.fields = new ArrayList();
        }

        this.fields.add(field);
    }

    public static HeaderDef parse(JSONObject jobj) {
        HeaderDef header = null;
        // instanceof is false for null, so a null argument returns null rather than an empty
        // header.
        if (jobj instanceof JSONObject) {
            header = new HeaderDef();
            JSONArray fields = jobj.optJSONArray("fields");
            // When "fields" is absent, the list stays null and toJSONObject then leaves the key
            // out.
            if (fields != null) {
                int size = fields.length();

                for(int i = 0; i < size; ++i) {
                    JSONObject fieldObj = fields.optJSONObject(i);
                    // Entries that are not JSON objects are skipped rather than added as null.
                    if (fieldObj != null) {
                        header.addField(FieldDef.parse(fieldObj));
                    }
                }
            }
        }

        return header;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jobj = new JSONObject();
        // An empty list is written as an empty array, while a null list omits "fields".
        if (this.fields != null) {
            JSONArray fields = new JSONArray();
            Iterator it = this.fields.iterator();

            while(it.hasNext()) {
                FieldDef field = (FieldDef)it.next();
                fields.put(field.toJSONObject());
            }

            jobj.put("fields", fields);
        }

        return jobj;
    }
}
