/*
 * A map component definition: ComponentDef's fields plus a geographic dictionary name, a geo type
 * code and a root GMarkerDef with its nested sub markers. toJSONObject and parse use the same
 * keys, geoDicName, geoType and root, so a definition survives a round trip.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class GMapDef extends ComponentDef {
    private String geoDicName = null;
    private int geoType = 0;
    private GMarkerDef rootMarker = null;
    
    public GMapDef() {
        super(GMapDef.class.getName());
    }
    
    public String getObjectClass() {
        return compClaz;
    }
    
    public String getGeoDicName() {
        return geoDicName;
    }

    public void setGeoDicName(String geoDicName) {
        this.geoDicName = geoDicName;
    }

    public int getGeoType() {
        return geoType;
    }

    public void setGeoType(int geoType) {
        this.geoType = geoType;
    }

    /**
     * geoDicName and root are left out when null, while geoType is always written, 0 by default.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObj = super.toJSONObject();
        
        if (geoDicName != null) {
            jsonObj.put("geoDicName", geoDicName);
        }
        
        jsonObj.put("geoType", geoType);
        
        if (rootMarker != null) {
            jsonObj.put("root", rootMarker.toJSONObject());
        }
        
        return jsonObj;
    }
    
    public static GMapDef parse(String jsonStr) throws JSONException {
        return parse(new JSONObject(jsonStr));
    }
    
    /**
     * ComponentDef.parse fills the shared fields first. The root marker is parsed only when a root
     * object is present, and GMarkerDef.parse then follows its whole sub chain.
     */
    public static GMapDef parse(JSONObject jsonObj) throws JSONException {
        GMapDef gm = new GMapDef();
        ComponentDef.parse(jsonObj, gm);
        
        gm.setGeoDicName(jsonObj.optString("geoDicName"));
        gm.setGeoType(jsonObj.optInt("geoType"));
            
        JSONObject rObj = jsonObj.optJSONObject("root");
        if(rObj != null) {
            gm.setRootMarker(GMarkerDef.parse(rObj));
        }
        
        return gm;
    }

    public GMarkerDef getRootMarker() {
        return rootMarker;
    }

    public void setRootMarker(GMarkerDef rootMarker) {
        this.rootMarker = rootMarker;
    }
}
