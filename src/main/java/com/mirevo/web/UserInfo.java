package com.mirevo.web;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A user's settings are a ResultObject, so they serialize and convert to JSON like any action
 * result.
 */
public interface UserInfo extends ResultObject {
	
	public String getUserID();
	
	public String getCountry();
	
	public String getLanguage();
	
	public Locale getLocale();
	
	public String getEncoding();
	
	public String getTimeZoneID();
	
	public TimeZone getTimeZone();
	
	/**
	 * Not set by the constructor; it stays 0 until setLoginID is called.
	 */
	public int getLoginID();
	
	public void setLoginID(int loginID);
	
	/**
	 * @param propertyKey the property key
	 * @param value optional default, returned when the property is not set
	 * @return value Object
	 */
	public Object getProperty(String propertyKey, Object... value);
	
	/**
	 * @param propertyKey the property key
	 * @param value a value corresponding the propertyKey
	 **/
	public void setProperty(String propertyKey, Object value);
	
	public boolean hasPublishPrivilege();
	
	public boolean isAdmin();
}
