/*
 * Describes an image by storing its type, name, width and height as entries of a KVMapDef under
 * the keys "type", "url", "width" and "height". Its JSON form is exactly that map's JSON, and
 * parse rebuilds the map from a JSON object or string.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class ImageDef implements ResultObject {
    /**
     * int constants offered for the value passed to setType.
     */
    public static final transient int TYPE_UPLOAD = 0;
    public static final transient int TYPE_URL = 1;
    public static final transient int TYPE_LIB = 2;
    private KVMapDef map;
    private static final long serialVersionUID = -335322060485384498L;

    public ImageDef() {
        this(true);
    }

    /**
     * Passing false skips creating the map, because parse replaces it right away with one built
     * from JSON.
     */
    private ImageDef(boolean initial) {
        if (initial) {
            this.map = new KVMapDef();
        }

    }

    /**
     * The "type" entry must hold an Integer, because the value is cast and unboxed. The width and
     * height getters follow the same rule.
     */
    public int getType() {
        return (Integer)this.map.get("type");
    }

    public void setType(int v) {
        this.map.put("type", v);
    }

    /**
     * The image name is stored under the "url" key.
     */
    public String getImageName() {
        return (String)this.map.get("url");
    }

    public void setImageName(String v) {
        this.map.put("url", v);
    }

    public int getWidth() {
        return (Integer)this.map.get("width");
    }

    public void setWidth(int v) {
        this.map.put("width", v);
    }

    public int getHeight() {
        return (Integer)this.map.get("height");
    }

    public void setHeight(int v) {
        this.map.put("height", v);
    }

    public String toString() {
        try {
            return this.toJSONObject().toString();
        } catch (Exception e) {
            // If serialization throws, the text falls back to the class name and a hexadecimal
            // hash code.
            return this.getClass().getName() + '@' + Integer.toHexString(this.hashCode());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        return this.map.toJSONObject();
    }

    public static ImageDef parse(String jstr) throws JSONException {
        return parse(new JSONObject(jstr));
    }

    /**
     * A null argument returns null. Otherwise every key of the JSON object becomes a map entry
     * through KVMapDef.parse.
     */
    public static ImageDef parse(JSONObject jobj) {
        ImageDef imgDef = null;
        if (jobj instanceof JSONObject) {
            imgDef = new ImageDef(false);
            imgDef.map = KVMapDef.parse(jobj);
        }

        return imgDef;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }
}
