package com.mirevo.web.modules.preference.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.server.api.UserPreferenceManager;

/**
 * Utility class to read and write the user preferences of the report server.
 * 
 */
public final class PreferenceKit {

	/**
	 * Get the object of UserPreferenceManager from the report server.
	 * 
	 * @return the object of UserPreferenceManager.
     */
	public static UserPreferenceManager getUserPreferenceManager() {
		return ServiceContext.getInstance().getJRRptServer()
				.getUserPreferenceManager();
	}

	/**
	 * Get the user preference by some parameters.
	 * 
	 * @param user
	 * @param category
	 * @param keys
	 * @return The preference
	 * @throws JSONException
	 */
	public static KVMapDef getUserPreference(UserInfo user, String category,
			List keys) throws JSONException {
		UserPreferenceManager m = PreferenceKit.getUserPreferenceManager();
		String userID = user.getUserID();
		KVMapDef prop = null;
		Object o = null;
		// There are three read modes. With no category and no keys, every preference of the user
		// is returned. With no category but with keys, each key is read as its own preference.
		// With a category, its stored JSON map is parsed and, if keys are given, narrowed to them.
		if (category == null) {
			if (keys == null) {
				prop = new KVMapDef();
				Properties p = m.getUserPreference(userID);
				for (Iterator i = p.keySet().iterator(); i.hasNext();) {
					String key = (String) i.next();
					String value = p.getProperty(key);
					// Values that are not JSON are kept as plain strings
					try {
						o = JSON.parse(value);
					} catch (Exception e) {
						o = value;
					}
					prop.put(key, o);
				}
			} else {
				prop = new KVMapDef();
				for (Iterator i = keys.iterator(); i.hasNext();) {
					String key = (String) i.next();
					String value = m.get(userID, key);
					try {
						o = JSON.parse(value);
					} catch (Exception e) {
						o = value;
					}
					prop.put(key, o);
				}
			}
		} else {
			prop = KVMapDef.parse(m.get(userID, category));
			if (keys != null) {
				KVMapDef p2 = new KVMapDef();
				for (Iterator i = keys.iterator(); i.hasNext();) {
					String key = (String) i.next();
					// Requested keys that are absent from the category map are still put into the
					// result, with whatever prop.get returns for them.
					p2.put(key, prop.get(key));
				}
				prop = p2;
			}
		}
		return prop;
	}

	/**
	 * To set the user preferences.
	 * 
	 * @param user The object of UserInfo to specify the user.
	 * @param category The category of the preference set. If category is null,
	 *        then each entry of prefers is stored as a separate preference.
	 * @param prefers The preference set. If category is not null, then means
	 *        the map of prefers are inner preferences which will be insert into
	 *        the outer preference set whose name equals to category; entries
	 *        with null values are removed from it.
	 * @throws IOException
	 */
	public static void setUserPreference(UserInfo user, String category,
			Map prefers) throws IOException {
		UserPreferenceManager m = PreferenceKit.getUserPreferenceManager();
		String userID = user.getUserID();
		KVMapDef prop2 = null;
		if (category == null) {
			for (Iterator i = prefers.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object backValue = prefers.get(key);
				// Without a category, null values are skipped, so they never delete an existing
				// preference. Other values are stored through toString().
				if (backValue != null) {
					m.set(userID, key, backValue.toString());
				}
			}
		} else {
			String prop = m.get(userID, category);
			// If the stored category value cannot be parsed, the category starts over as an empty
			// map and its old content is dropped.
			try {
				prop2 = KVMapDef.parse(prop);
			} catch (JSONException e) {
				prop2 = new KVMapDef();
			}
			for (Iterator i = prefers.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				Object backValue = prefers.get(key);
				if (backValue != null) {
					prop2.put(key, backValue);
				} else {
					prop2.remove(key);
				}
			}
			// The whole merged map is written back under the category name. Keys not present in
			// prefers keep their stored values.
			m.set(userID, category, prop2.toString());
		}

	}

}
