/*
 * Describes where a gadget's content comes from: a type string (url, html or obj) and a map of
 * named parameters. The map holds url, content and method as well as any other values such as the
 * jrd_ entries that Gadget reads. toJSONObject writes "type" and "params", and parse reads them
 * back.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public final class Module implements Serializable, JSONObject.JSONObjectable {
    /**
     * These constants are matched ignoring case by isUrl, isHtm and isObj, so a type of "URL"
     * counts as url.
     */
    public static transient String TYPE_URL = "url";
    public static transient String TYPE_HTM = "html";
    public static transient String TYPE_OBJ = "obj";

    private String type;
    private KVMapDef params;

    private static final long serialVersionUID = -6900998142188063966L;

    public Module() {
    }

    public boolean isUrl() {
        return Module.TYPE_URL.equalsIgnoreCase(type);
    }

    public boolean isHtm() {
        return Module.TYPE_HTM.equalsIgnoreCase(type);
    }

    public boolean isObj() {
        return Module.TYPE_OBJ.equalsIgnoreCase(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Casts the stored value, so a non-String under "url" throws ClassCastException; the same
     * applies to content and method.
     */
    public String getUrl() {
        return (String) getParameter("url");
    }

    public void setUrl(String url) {
        addParameter("url", url);
    }

    public String getContent() {
        return (String) getParameter("content");
    }

    public void setContent(String content) {
        addParameter("content", content);
    }

    public String getMethod() {
        return (String) getParameter("method");
    }

    public void setMethod(String method) {
        addParameter("method", method);
    }

    public KVMapDef getParameters() {
        return params;
    }

    /**
     * The parameter map must exist, created by addParameter or assigned in parse; a new Module
     * with no parameter added has none.
     */
    public boolean hasParameter(String propName) {
        return params.containsKey(propName);
    }

    public Object getParameter(String propName) {
        return params.get(propName);
    }

    /**
     * Creates the map on first use; adding a name that already exists replaces its value.
     */
    public void addParameter(String propName, Object propValue) {
        if (this.params == null) {
            this.params = new KVMapDef();
        }
        this.params.put(propName, propValue);
    }

    public Object toJSONObject() throws JSONException {
        JSONObject JSONObject = new JSONObject();
        JSONObject.put("type", type);
        // "params" is omitted when no map exists; after a parse this leaves hasParameter and
        // getParameter with no map to read.
        if (params != null) {
            JSONObject.put("params", params.toJSONObject());
        }
        return JSONObject;
    }

    /**
     * A null argument fails the instanceof check and returns null. The params map is taken
     * directly from the result of KVMapDef.parse.
     */
    public static Module parse(JSONObject JSONObject) throws JSONException {
        Module m = null;
        if (JSONObject instanceof JSONObject) {
            m = new Module();
            m.setType(JSONObject.optString("type"));
            m.params = KVMapDef.parse(JSONObject.optJSONObject("params"));
        }
        return m;
    }
}
