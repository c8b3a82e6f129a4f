/*
 * Holds a named style with three flags and converts it to and from a JSON object with the keys
 * "name", "inherit", "replace" and "isURL". toString prints that JSON, and falls back to the class
 * name plus a hex hash code if building it throws. parse(String) builds a JSONObject and hands it
 * to parse(JSONObject), which fills any missing key with a default.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * <p/>
 * This class is used to define the style of an entity( context, container, component).
 * <p/>
 */
public class StyleDef implements JSONObject.JSONObjectable{
    //style name
    private String name;
    private boolean inherit;
    private boolean replaceCurStyle;
    private boolean url;

    private static final long serialVersionUID = 8950548951697234949L;

    /**
     * Creates a style definition with the given name.
     *
     * @param name the style name, must not be null
     */
    public StyleDef(String name) {
        // A null name is rejected here, so a StyleDef built through this constructor or through
        // parse always starts with a non-null name.
        if(name == null)
            throw new IllegalArgumentException("The style name can not be null.");

        this.name = name;
    }

    public String getObjectClass() {
        return StyleDef.class.getName();
    }

    public String getStyleName() {
        return name;
    }

    public void setStyleName(String n) {
        name = n;
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public boolean isReplaceCurStyle() {
        return replaceCurStyle;
    }

    public void setReplaceCurStyle(boolean replaceCurStyle) {
        this.replaceCurStyle = replaceCurStyle;
    }

    public boolean isURL() {
        return url;
    }

    public void setURL(boolean isURL) {
        this.url = isURL;
    }

    /**
     * @return String
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            // Falls back to the plain Object-style identity string so that toString itself never
            // throws.
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("inherit", inherit);
        // The field replaceCurStyle is stored under the key "replace", and parse reads that same
        // key back, so both places must change together.
        json.put("replace", replaceCurStyle);
        json.put("isURL", url);
        return json;
    }

    public static StyleDef parse(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return parse(json);
    }

    public static StyleDef parse(JSONObject obj) throws JSONException {
        StyleDef def = null;
        // instanceof is false for null, so parse(null) returns a style named "Default" with every
        // flag false, not null.
        if (obj instanceof JSONObject) {
            // A missing "name" also gives "Default"; missing flags read as false.
            def = new StyleDef(obj.optString("name", "Default"));
            def.setInherit(obj.optBoolean("inherit", false));
            def.setReplaceCurStyle(obj.optBoolean("replace", false));
            def.setURL(obj.optBoolean("isURL", false));
        } else {
            def = new StyleDef("Default");
        }

        return def;
    }
}
