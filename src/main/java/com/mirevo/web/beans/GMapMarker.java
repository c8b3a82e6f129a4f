/*
 * A marker produced for display, carrying a position, title, icon and shadow images with their
 * sizes, an optional group name and nested child markers. toJSONObject turns it, and recursively
 * its children, into nested JSON.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class GMapMarker implements Serializable, JSONObject.JSONObjectable {
	private String type = null;
	/**
	 * Read as a pair by toJSONObject, so a non-null array needs at least two elements.
	 */
	private float[] location = null;
	private String instance = null;
	private String title = null;
	private String iconURL = null;
	/**
	 * Converted by JSONArray.int1ArrayToJSONArray into the dimension entry of the icon object;
	 * shadowDimension feeds the shadow object the same way.
	 */
	private int[] iconDimension = null;
	private String shadowURL = null;
	private int[] shadowDimension = null;
	private List children;
	private String locationStr = null;
	private String groupName = null;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public float[] getLocation() {
		return location;
	}
	public void setLocation(float[] location) {
		this.location = location;
	}
	public String getInstance() {
		return instance;
	}
	public void setInstance(String instance) {
		this.instance = instance;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getShadowURL() {
		return shadowURL;
	}
	public void setShadowURL(String shadowURL) {
		this.shadowURL = shadowURL;
	}
	public int[] getIconDimension() {
		return iconDimension;
	}
	public void setIconDimension(int[] iconDimension) {
		this.iconDimension = iconDimension;
	}
	public int[] getShadowDimension() {
		return shadowDimension;
	}
	public void setShadowDimension(int[] shadowDimension) {
		this.shadowDimension = shadowDimension;
	}
	public List getChildren() {
		return children;
	}
	public void setChildren(List children) {
		this.children = children;
	}

	/**
	 * type is always written as the literal Marker rather than from the type field, and the
	 * template key carries instance.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject jsonObj = new JSONObject();

		jsonObj.put("type", "Marker");
		// A float array wins over locationStr: location {48.5f, 2.25f} gives
		// "location":[48.5,2.25]. With no array, locationStr fills location, and it is also
		// written under locationStr whenever it is non-null.
		if(location != null) {
			JSONArray locJA = new JSONArray();
			locJA.put(location[0]);
			locJA.put(location[1]);
			jsonObj.put("location", locJA);
		} else {
			jsonObj.put("location", locationStr);
		}
		jsonObj.put("template", instance);
		jsonObj.put("title", title);
		if(locationStr != null)
			jsonObj.put("locationStr", locationStr);
		if(groupName != null)
			jsonObj.put("groupName", groupName);
		
		JSONObject iconJO = new JSONObject();
		iconJO.put("uri", iconURL);		
		iconJO.put("dimension", JSONArray.int1ArrayToJSONArray(iconDimension));
		jsonObj.put("icon", iconJO);
		
		JSONObject shadowJO = new JSONObject();
		shadowJO.put("uri", shadowURL);
		shadowJO.put("dimension", JSONArray.int1ArrayToJSONArray(shadowDimension));
		jsonObj.put("shadow", shadowJO);
				
		// Each child must be a GMapMarker and is converted by this same method, so the JSON nests
		// as deep as the children lists do.
		if(children != null) {
			JSONArray chiJA = new JSONArray();
			int len = children.size();
			for(int i = 0; i < len; i++) {
				GMapMarker gm = (GMapMarker)children.get(i);
				chiJA.put(gm.toJSONObject());
			}
			jsonObj.put("children", chiJA);
		}
		
		return jsonObj;
	}
	
	public String getLocationStr() {
		return locationStr;
	}
	
	public void setLocationStr(String locationStr) {
		this.locationStr = locationStr;
	}
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
