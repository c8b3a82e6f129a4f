/*
 * Describes a line's colour, thickness, transparency, style and end caps, and maps them to and
 * from JSON. Colour is written through StringUtil.formatColor and read through
 * StringUtil.parseColor. The fields are protected and the static parse(JSONObject, LineDef) fills
 * a given instance, so subclasses can reuse the same reading logic on their own objects.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public class LineDef implements JSONObject.JSONObjectable, Serializable {
    protected int color = 0;
    protected double thickness = 0.0D;
    /**
     * -1 means unset for transparency, lstyle and endcaps, and each of these keys is left out of
     * the JSON while it is -1.
     */
    protected int transparency = -1;
    protected int lstyle = -1;
    protected int endcaps = -1;
    private static final long serialVersionUID = 3312161049466284250L;

    public LineDef() {
    }

    /**
     * The accessors are final, so subclasses cannot change how these values are read or stored.
     */
    public final int getLineColor() {
        return this.color;
    }

    public final void setLineColor(int color) {
        this.color = color;
    }

    public final double getThickness() {
        return this.thickness;
    }

    public final void setThickness(double thickness) {
        this.thickness = thickness;
    }

    public final int getTransparency() {
        return this.transparency;
    }

    public final void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public final int getLineStyle() {
        return this.lstyle;
    }

    public final void setLineStyle(int style) {
        this.lstyle = style;
    }

    public final int getEndCaps() {
        return this.endcaps;
    }

    public final void setEndCaps(int caps) {
        this.endcaps = caps;
    }

    public String toString() {
        try {
            return this.toJSONObject().toString();
        } catch (Exception e) {
            return this.getClass().getName() + '@' + Integer.toHexString(this.hashCode());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jobj = new JSONObject();
        // Colour and thickness are always written, even at their defaults of 0.
        jobj.put("color", StringUtil.formatColor(this.color));
        jobj.put("thickness", this.thickness);
        if (this.lstyle != -1) {
            jobj.put("lstyle", this.lstyle);
        }

        if (this.transparency != -1) {
            jobj.put("transparency", this.transparency);
        }

        if (this.endcaps != -1) {
            jobj.put("endcaps", this.endcaps);
        }

        return jobj;
    }

    /**
     * A null argument returns null. Otherwise a new LineDef is filled by the protected parse.
     */
    public static LineDef parse(JSONObject jobj) {
        LineDef define = null;
        if (jobj instanceof JSONObject) {
            define = new LineDef();
            parse(jobj, define);
        }

        return define;
    }

    /**
     * Each missing key falls back to the constructor's default: 0.0 for thickness and -1 for
     * style, transparency and end caps. This lets a parse and then a write reproduce the same set
     * of keys.
     */
    protected static final void parse(JSONObject jobj, LineDef define) {
        if (jobj instanceof JSONObject) {
            if (define == null) {
                define = new LineDef();
            }

            define.setLineColor(StringUtil.parseColor(jobj.optString("color")));
            define.setThickness(jobj.optDouble("thickness", 0.0D));
            define.setLineStyle(jobj.optInt("lstyle", -1));
            define.setTransparency(jobj.optInt("transparency", -1));
            define.setEndCaps(jobj.optInt("endcaps", -1));
        }

    }
}
