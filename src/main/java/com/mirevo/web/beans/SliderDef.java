/*
 * Extends a filter control definition with a slider type, single value (0) or range (1), stored
 * under the "type" key alongside the inherited fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class SliderDef
		extends FilterControlDef{
    public static final int TYPE_RANGE_VALUE = 1;
    public static final int TYPE_SINGLE_VALUE = 0;

    private int sliderType;

    public int getSliderType() {
        return sliderType;
    }

    public void setSliderType(int sliderType) {
        this.sliderType = sliderType;
    }

    public static SliderDef parse(String objStr) throws JSONException {
        return parse(new JSONObject(objStr));
    }

    /**
     * Unlike the other parse methods here, a null argument yields a new empty SliderDef rather
     * than null. The cast after FilterControlDef.parse relies on it returning a SliderDef, such as
     * the instance passed in.
     */
    public static SliderDef parse(JSONObject obj) {
        SliderDef sd = new SliderDef();
        if (obj instanceof JSONObject) {
            sd = (SliderDef) FilterControlDef.parse(sd, obj);
            sd.sliderType = obj.optInt("type", TYPE_SINGLE_VALUE);
        }
        return sd;
    }
    public Object toJSONObject() throws JSONException{
        JSONObject obj = (JSONObject)super.toJSONObject();
        obj.put("type", Integer.valueOf(sliderType));
        return obj;
    }
    // Implements ResultObject
    public String getObjectClass() {
        return SliderDef.class.getName();
    }

    private static final long serialVersionUID = 4984662651612995814L;

}
