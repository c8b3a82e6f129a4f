/*
 * Holds a named group of (lcid, pname) pairs plus an array of string values, and converts it to
 * and from a JSON object with the keys "name", "params" and "value". parse builds a new instance
 * through the setters and toJSONObject writes it back. addParam and contains work on the same pair
 * list, which addParam creates on first use.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupParameter implements JSONObject.JSONObjectable, Serializable {
    /**
     * Elements are Pair objects: L is written as "lcid" and R as "pname". The list stays null
     * until addParam or setParams is called.
     */
    private List params;
    private String groupName;
    private String[] value;

    public GroupParameter() {
    }

    public Object toJSONObject() throws JSONException {
        JSONObject jobj = new JSONObject();
        JSONArray paramsList = new JSONArray();
        JSONObject paramObj;
        Pair p;
        if (this.params != null) {
            // The loop's update clause adds each paramObj only after the body has filled it, so
            // each pair becomes one array element. A null list still writes an empty "params"
            // array.
            for(Iterator it = this.params.iterator(); it.hasNext(); paramsList.add(paramObj)) {
                p = (Pair)it.next();
                paramObj = new JSONObject();
                paramObj.put("lcid", p.L);
                paramObj.put("pname", p.R);
            }
        }

        jobj.put("params", paramsList);
        jobj.put("name", this.groupName);
        // The "value" key is left out when value is null, but a zero-length array is written as an
        // empty JSON array.
        if (this.value != null) {
            JSONArray valuesArr = new JSONArray();
            String[] values = this.value;
            int count = values.length;

            for(int i = 0; i < count; ++i) {
                String val = values[i];
                valuesArr.put(val);
            }

            jobj.put("value", valuesArr);
        }

        return jobj;
    }

    /**
     * A missing "params" or "value" array gives an empty list and a zero-length array, so a parsed
     * instance never holds null for either. For example, {"params":[{"lcid":"a","pname":"b"}]}
     * gives one Pair("a","b") and no values.
     */
    public static GroupParameter parse(JSONObject jobj) {
        GroupParameter gpi = new GroupParameter();
        gpi.setGroupName(jobj.optString("name"));
        JSONArray paramsList = jobj.optJSONArray("params");
        List params = new ArrayList();
        int paramslength = paramsList == null ? 0 : paramsList.length();

        // arrlength is first the index of the params loop and is then reassigned to the length of
        // the value array.
        int arrlength;
        for(arrlength = 0; arrlength < paramslength; ++arrlength) {
            JSONObject paramObj = paramsList.optJSONObject(arrlength);
            params.add(new Pair(paramObj.optString("lcid"), paramObj.optString("pname")));
        }

        gpi.setParams(params);
        JSONArray valuesArr = jobj.optJSONArray("value");
        arrlength = valuesArr == null ? 0 : valuesArr.length();
        String[] values = new String[arrlength];

        for(int i = 0; i < arrlength; ++i) {
            values[i] = valuesArr.optString(i);
        }

        gpi.setValue(values);
        return gpi;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String v) {
        this.groupName = v;
    }

    public List getParams() {
        return this.params;
    }

    public void setParams(List v) {
        this.params = v;
    }

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }

    public void addParam(Pair param) {
        if (this.params == null) {
            this.params = new ArrayList();
        }

        this.params.add(param);
    }

    /**
     * Both parts of the pair must match, ignoring case. For example, a stored ("EN","Name")
     * matches a query of ("en","name"). Returns false when no params were ever set.
     */
    public boolean contains(Pair p) {
        String lcid = p.L;
        String pname = p.R;
        if (this.params != null) {
            Iterator it = this.params.iterator();

            while(it.hasNext()) {
                Pair param = (Pair)it.next();
                if (param.L.equalsIgnoreCase(lcid) && param.R.equalsIgnoreCase(pname)) {
                    return true;
                }
            }
        }

        return false;
    }
}
