package com.mirevo.web.modules.pagereport.service.profile.configuration.user;

/**
 * The interface to define the get functions of an user.
 *
 */
public interface User {

	/**
	 * Gets the UI language which preferred by this user.
	 * 
	 * @return The language code defined in ISO-639 standard, like "en", "zh".
	 */
	String getUILanguage();
}
