/*
 * A key/value map result object that parse fills with every key of a JSON object. The marker
 * string "__NULL__" in a value means that key should be left out.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;

public final class KVMapDef extends ResultObjectImpl implements ResultObject {
    private static final long serialVersionUID = -3430495279619263932L;

    public KVMapDef() {
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public static KVMapDef parse(String jstr) throws JSONException {
        return parse(new JSONObject(jstr));
    }

    public static KVMapDef parse(JSONObject jobj) {
        KVMapDef kvmap = null;
        // A null argument returns null.
        if (jobj instanceof JSONObject) {
            kvmap = new KVMapDef();
            Iterator keys = jobj.keys();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                Object value = jobj.opt(key);
                // Because the map is new, removing the key means any key whose value is the string
                // "__NULL__" is absent from the result.
                if ("__NULL__".equals(value)) {
                    kvmap.remove(key);
                } else {
                    kvmap.put(key, value);
                }
            }
        }

        return kvmap;
    }
}
