/*
 * A ConditionDef that also carries marker icon and shadow images, their pixel sizes and an
 * image-proportion flag. toJSONObject adds these to the parent's JSON. parse reads them back under
 * the same key names after ConditionDef.parse has filled the shared fields.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class GMapConditionDef extends ConditionDef {
	private String iconURL = null;
	/**
	 * Sizes start at 12 only for objects built directly, since parse replaces them
	 * unconditionally.
	 */
	private int iconWidth = 12;
	private int iconHeight = 12;
	private String shadowURL = null;
	private int shadowWidth = 12;
	private int shadowHeight = 12;
	private boolean imgProportion = false;
	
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
	
	/**
	 * put is called for every icon and shadow key, with no null checks on the two URLs.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObj = super.toJSONObject();
		
		jsonObj.put("iconURL", iconURL);
		jsonObj.put("iconWidth", iconWidth);
		jsonObj.put("iconHeight", iconHeight);
		jsonObj.put("shadowURL", shadowURL);
		jsonObj.put("shadowWidth", shadowWidth);
		jsonObj.put("shadowHeight", shadowHeight);
		jsonObj.put("imgProportion", imgProportion);
		
		return jsonObj;
	}
	
	/**
	 * Widths and heights take whatever optInt returns for an absent key rather than keeping the 12
	 * defaults; only imgProportion names its fallback, false.
	 */
	public static GMapConditionDef parse(JSONObject jsonObj) throws JSONException{		
		GMapConditionDef gcd = new GMapConditionDef();
		ConditionDef.parse(jsonObj, gcd);
					
		gcd.setIconURL(jsonObj.optString("iconURL"));
		gcd.setIconWidth(jsonObj.optInt("iconWidth"));
		gcd.setIconHeight(jsonObj.optInt("iconHeight"));
		gcd.setShadowURL(jsonObj.optString("shadowURL"));
		gcd.setShadowWidth(jsonObj.optInt("shadowWidth"));
		gcd.setShadowHeight(jsonObj.optInt("shadowHeight"));
		gcd.setImgProportion(jsonObj.optBoolean("imgProportion", false));
		
		return gcd;
	}
	
	public static GMapConditionDef parse(String jsonStr) throws JSONException{
		return parse(new JSONObject(jsonStr));
	}

	public boolean isImgProportion() {
		return imgProportion;
	}

	public void setImgProportion(boolean imgProportion) {
		this.imgProportion = imgProportion;
	}
}
