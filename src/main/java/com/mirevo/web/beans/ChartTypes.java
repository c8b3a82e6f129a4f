package com.mirevo.web.beans;

import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This utility class stores the lists of available chart types
 */
public final class ChartTypes {
	/**
	 * These arrays are filled once by the static initializer and returned directly by the getters,
	 * so all callers share the same arrays.
	 */
	private static JSONArray allTypes;
	private static JSONArray primaryTypes;
	private static JSONArray specialTypes;

	static {
		loadTypes();
	}

	/**
	 * Returns the array of available chart types
	 */
	public static JSONArray getAllPrimaryTypes() {
		// Holds every non-ignored type, special ones included.
		return allTypes;
	}

	/**
	 * Returns the array of available chart types for the given
	 * primary type
	 * @param primType
	 * @return the array of chart types
	 */
	public static JSONArray getAllComboTypes(String primType) {
		int val = ChartPropertyValues.mapTypeFromStrToInt(primType);
		int effect = ChartTypeInfo.getEffect(val);
		int prim = ChartTypeInfo.getPrimType(val);

		// Only effect 0 with primary code 0, 1, 2, 3, 8, 9 or 10 qualifies. For example, effect 0
		// with code 8 returns specialTypes, and effect 1 returns null for any code.
		if (isComboCapable(effect, prim)) {
			return typesForPrimType(prim);
		}

		return null;
	}

	/**
	 * Checks whether combination is possible for the given effect
	 * and primary types
	 */
	private static boolean isComboCapable(int effect, int prim) {
		// only charts without effect and with one of these primary type codes
		return effect == 0 &&
			   (prim == 0 ||
			    prim == 1 ||
			    prim == 2 ||
				prim == 3 ||
				prim == 10 ||
				prim == 8 ||
				prim == 9);
	}

	/**
	 * Returns the array of chart types for the given primary type
	 */
	private static JSONArray typesForPrimType(int primType) {
		// Only reached after isComboCapable, so any code not listed here is 8 or 9.
		return (primType == 0 ||
				primType == 1 ||
				primType == 2 ||
				primType == 3 ||
				primType == 10) ? primaryTypes : specialTypes;
	}

	/**
	 * Loads all types from the configuration file charttypes.properties
	 */
	private static void loadTypes() {
		// The arrays are created before reading, so they stay empty, not null, if the file cannot
		// be read.
		allTypes = new JSONArray();
		primaryTypes = new JSONArray();
		specialTypes = new JSONArray();

		InputStream stream = null;
		BufferedReader reader = null;
		try {
			stream = Tools.getResourceAsStream("charttypes.properties");
			reader = new BufferedReader(new InputStreamReader(stream));

			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines starting with * or # and blank lines are skipped. Every other line must be
				// a single JSON object.
				if (line.startsWith("*") || line.startsWith("#") || line.trim().length() == 0) {
					continue;
				}

				JSONObject json = null;
				try {
					json = new JSONObject(line);
					// Entries flagged "ignored" go into no array. A malformed line throws
					// JSONException and is skipped below.
					if (json.getBoolean("ignored")) {
						continue;
					}
					if (json.getBoolean("special")) {
						specialTypes.put(json);
					} else {
						primaryTypes.put(json);
					}
					// The same object is shared by allTypes and by one of the two sub-lists.
					allTypes.put(json);
				} catch (JSONException e) {
					continue; // ignore line with chart type
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
					// If stream.close() throws, reader.close() is not attempted.
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
}
