/*
 * A DataResult that also holds a lazily created list of GMapMarker objects, serialized as a
 * children array.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GMapDataResult extends DataResult {
	List markers = null;
	
	public String getObjectClass() {
		return GMapDataResult.class.getName();
	}
	
	public List getMarkers() {
		return markers;
	}
	
	public void setMarkers(List markers) {
		this.markers = markers;
	}
	
	/**
	 * The list is created on the first add, so getMarkers returns null until a marker is added or
	 * a list is set.
	 */
	public void addMarker(GMapMarker marker) {
		if(markers == null)
			markers = new ArrayList();
		markers.add(marker);
	}
	
	public void addMarkder(GMapMarker marker) {
		if(markers == null)
			markers = new ArrayList();
		markers.add(marker);
	}
	
	/**
	 * Every list element must be a GMapMarker, since each is cast before conversion; no children
	 * key appears while the list is null.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject jObj = (JSONObject)super.toJSONObject();
		if(markers != null) {
			JSONArray ja = new JSONArray();
			int len = markers.size();
			for(int i = 0; i < len; i++) {
				GMapMarker gm = (GMapMarker)markers.get(i);
				ja.put((JSONObject)gm.toJSONObject());
			}
			jObj.put("children", ja);
		}
		return jObj;
	}
}
