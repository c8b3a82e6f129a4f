/*
 * Keeps one user's identity, locale, time zone, encoding, login number and extra properties, and
 * converts them to and from JSON. The constructor starts from the JVM default locale and zone with
 * UTF-8. parse then overrides these from the user, encoding, lang, country and timezone entries.
 * toJSONObject also writes every non-null property, but parse reads none back, so publish and
 * isAdmin are lost on a round trip.
 */
package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class UserInfoImpl implements UserInfo {

	private static final long serialVersionUID = -304054604458823585L;

	private String userID;
	
	private String country;
	
	private String language;

	private Locale locale = null;

	private String timeZoneID;

	private TimeZone timeZone = null;

	private String encoding;

	private boolean countryFlag;

	private boolean defaultFlag;

	private int encodingIndex;
	
	private int loginID;
	
	private LinkedHashMap properties;
	
	public UserInfoImpl(String userID) {
		this.userID = userID;
		locale = Locale.getDefault();
		country = locale.getCountry();
		language = locale.getLanguage();
		encoding = "UTF-8";
		timeZone = TimeZone.getDefault();
		timeZoneID = timeZone.getID();
		properties = new LinkedHashMap();
	}
	
	public final String getUserID() {
		return userID;
	}
	
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	public final String getCountry() {
		return country;
	}

	public final String getLanguage() {
		return language;
	}

	public final Locale getLocale() {
		return locale == null ? Locale.getDefault() : locale;
	}
	
	public void setLocale(String language, String country) {
		// A new Locale is built only when language or country differs, ignoring case; both fields
		// are then reread from it, so setLocale("FR","fr") stores fr and FR.
		if (!this.language.equalsIgnoreCase(language) || !this.country.equalsIgnoreCase(country)) {
			this.locale = new Locale(language, country);
		} 
		this.language = locale.getLanguage();
		this.country = locale.getCountry();
	}
	
	public final String getEncoding() {
		return encoding;
	}
	
	public final void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public final String getTimeZoneID() {
		return timeZoneID;
	}

	public final TimeZone getTimeZone() {
		return timeZone == null ? TimeZone.getDefault() : timeZone;
	}
	
	public void setTimeZone(String timeZoneID) {
		// TimeZone.getTimeZone returns GMT for an ID it cannot read, while timeZoneID keeps the
		// text as given.
		if (!this.timeZoneID.equals(timeZoneID)) {
			this.timeZoneID = timeZoneID;
			this.timeZone = TimeZone.getTimeZone(timeZoneID);
		}
	}
	
	public final int getLoginID() {
		return loginID;
	}
	
	public final void setLoginID(int loginID) {
		this.loginID = loginID;
	}
	
	public final Object getProperty(String propertyKey, Object... value) {
		// A stored null and a missing key are treated alike: the first extra argument is returned
		// if there is one, otherwise null.
		Object result = properties.get(propertyKey);
		if (result == null && value.length > 0) {
			result = value[0];
		}
		return result;
	}

	public final void setProperty(String propertyKey, Object value) {
		properties.put(propertyKey, value);
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.toString();
		}
	}
	
	
	/**
	 * converts to JSONObject
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		// A null user ID is written as an empty string, so the user entry is always present.
		jobj.put("user", userID != null ? userID : "");
		jobj.put("country", getCountry());
		jobj.put("lang", getLanguage());
		jobj.put("timezone", getTimeZoneID());
		jobj.put("encoding", getEncoding());
		{
			Iterator it = properties.keySet().iterator();
			Object propertyKey, propertyValue;  
			while (it.hasNext()) {
				propertyKey = it.next();
				propertyValue = properties.get(propertyKey);
				if (propertyValue != null) { //exclude null values
					jobj.put((String)propertyKey, propertyValue);
				}
			}
		}

		return jobj;
	}
	
	/**
	 * parses from JSONString to UserInfo
	 * @param str
	 * @return
	 * @throws JSONException 
	 */
	public static UserInfoImpl parse(String str) throws JSONException {
		JSONObject jobj = new JSONObject(str);
		return parse(jobj);
	}
	
	public static UserInfoImpl parse(JSONObject jobj) throws JSONException {
		String user  = jobj.optString("user", null);
		// The constructor loads JVM defaults first, and the calls below replace them; with no
		// lang, country or timezone entry, en, US and GMT are used.
		UserInfoImpl uinfo = new UserInfoImpl(user);
		uinfo.setEncoding(jobj.optString("encoding", "UTF-8"));
		uinfo.setLocale(jobj.optString("lang", "en"), jobj.optString("country", "US"));
		uinfo.setTimeZone(jobj.optString("timezone", "GMT"));
		return uinfo;
	}
	
	public boolean hasPublishPrivilege() {
		// The stored value is cast and unboxed, so a non-Boolean publish property throws
		// ClassCastException; an absent or null one gives false.
		return (Boolean)getProperty("publish", Boolean.FALSE);
	}

	public boolean isAdmin() {
		return (Boolean)getProperty("isAdmin", Boolean.FALSE);
	}

}
