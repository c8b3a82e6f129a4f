/*
 * Defines a marker for a map: a data field, location and tip text each flagged as formula or
 * literal, icon and shadow images with sizes, and an optional sub marker for the next nesting
 * level. toJSONObject and parse share key names, but the location flag is stored as locFormula.
 * Sub markers serialize and parse recursively, forming a chain with at most one sub per level.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class GMarkerDef implements ResultObject {
    private Atom field;
    /**
     * The definition for the next nesting level; the chain ends where this is null.
     */
    private GMarkerDef subMarker;
    
    /**
     * Tells whether location holds a formula or plain text, and is serialized only together with
     * location.
     */
    private boolean locationFormula;
    private String location;
    private boolean tipFormula;
    private String tip;
    
    private String iconURL;
    private int iconWidth = 12;
    private int iconHeight = 12;
    
    private String shadowURL;
    private int shadowWidth = 12;
    private int shadowHeight = 12;
    /**
     * Starts false for objects built directly, but parse falls back to true when the key is
     * absent; imgProportion likewise starts false yet defaults to true in parse.
     */
    private boolean useDefault = false;
    
    private boolean imgProportion;
    
    /**
     * field, location, tip, the two URLs and sub are added only when non-null, while the sizes and
     * the useDefault and imgProportion flags are always written.
     */
    public Object toJSONObject() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        if(field != null)
            jsonObj.put("field", field.toJSONObject());
        
        if(location != null) {
            jsonObj.put("location", location);
            jsonObj.put("locFormula", locationFormula);
        }
        
        if(tip != null) {
            jsonObj.put("tip", tip);
            jsonObj.put("tipFormula", tipFormula);
        }
        
        if(iconURL != null)
            jsonObj.put("iconURL", iconURL);
        jsonObj.put("iconWidth", iconWidth);
        jsonObj.put("iconHeight", iconHeight);
        
        if(shadowURL != null)
            jsonObj.put("shadowURL", shadowURL);
        jsonObj.put("shadowWidth", shadowWidth);
        jsonObj.put("shadowHeight", shadowHeight);
        
        jsonObj.put("useDefault", useDefault);
        jsonObj.put("imgProportion", imgProportion);
        
        if(subMarker != null)
            jsonObj.put("sub", subMarker.toJSONObject());
        
        return jsonObj;
    }
    
    public static GMarkerDef parse(JSONObject jsonObj) {
        GMarkerDef gm = new GMarkerDef();        
        JSONObject fObj = jsonObj.optJSONObject("field");
        if(fObj != null) {            
            // Without a field key the marker keeps a null field, which toJSONObject then leaves
            // out.
            gm.setField(Atom.parse(fObj));
        }
        
        // The location and its formula flag are set whenever optString yields a non-null value;
        // the tip below is handled the same way.
        String locStr = jsonObj.optString("location");
        if(locStr != null) {
            gm.setLocation(locStr);
            gm.setLocationFormula(jsonObj.optBoolean("locFormula", false));
        }
        
        String tipStr = jsonObj.optString("tip");
        if(tipStr != null) {
            gm.setTip(tipStr);
            gm.setTipFormula(jsonObj.optBoolean("tipFormula", false));
        }
        
        // Sizes take whatever optInt returns for a missing key, so the 12-pixel field defaults do
        // not survive parse.
        gm.setIconURL(jsonObj.optString("iconURL"));
        gm.setIconWidth(jsonObj.optInt("iconWidth"));
        gm.setIconHeight(jsonObj.optInt("iconHeight"));
        
        gm.setShadowURL(jsonObj.optString("shadowURL"));
        gm.setShadowWidth(jsonObj.optInt("shadowWidth"));
        gm.setShadowHeight(jsonObj.optInt("shadowHeight"));
        
        gm.setUseDefault(jsonObj.optBoolean("useDefault", true));
        gm.setImgProportion(jsonObj.optBoolean("imgProportion", true));
        
        // Recursion follows the sub key, so each nested object becomes the next marker in the
        // chain.
        JSONObject sObj = jsonObj.optJSONObject("sub");
        if(sObj != null) {
            gm.setSubMarker(GMarkerDef.parse(sObj));
        }
        
        return gm;
    }

    public String getObjectClass() {
        return GMarkerDef.class.getName();
    }

    public Atom getField() {
        return field;
    }

    public void setField(Atom field) {
        this.field = field;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public String getShadowURL() {
        return shadowURL;
    }

    public void setShadowURL(String shadowURL) {
        this.shadowURL = shadowURL;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public int getShadowHeight() {
        return shadowHeight;
    }

    public void setShadowHeight(int shadowHeight) {
        this.shadowHeight = shadowHeight;
    }

    public boolean isLocationFormula() {
        return locationFormula;
    }

    public void setLocationFormula(boolean locationFormula) {
        this.locationFormula = locationFormula;
    }

    public boolean isTipFormula() {
        return tipFormula;
    }

    public void setTipFormula(boolean tipFormula) {
        this.tipFormula = tipFormula;
    }

    public GMarkerDef getSubMarker() {
        return subMarker;
    }

    public void setSubMarker(GMarkerDef subMarker) {
        this.subMarker = subMarker;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

	public boolean isImgProportion() {
		return imgProportion;
	}

	public void setImgProportion(boolean imgProportion) {
		this.imgProportion = imgProportion;
	}
}
