/*
 * Defines a fixed set of export format constants, each pairing an int code with a name, and
 * registers them when the class loads. The static block walks the public fields by reflection and
 * indexes every constant by code and by name. For each constant other than UNKNOWN, it also adds
 * the constant to the format list and loads its default attributes from a resource named after its
 * name. Those attributes are kept as a Property map and as a prebuilt JSON object that
 * toJSONObject returns.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FormatTypes {

	public interface Type extends Types.Type, JSONObject.JSONObjectable {
		void setDefaultAttributes(Map configProps);

		Map getDefaultAttributes();
	}
	
	public static final class T extends Types.T implements Type {
		private static final long serialVersionUID = 2344759655122461663L;

		Map defaultAttributes;
		
		JSONObject jsonValue;
		
		public T(int _int, String _str) {
			super(_int, _str);
			defaultAttributes = new HashMap();			
		}

		/**
		 * The JSON is built once, here, from the map as passed, so later changes to that map never
		 * reach toJSONObject, although the map itself is kept by reference.
		 */
		public void setDefaultAttributes(Map configProps) {
			this.defaultAttributes = configProps;
			jsonValue = buildJson(configProps);
		}

		public Map getDefaultAttributes() {
			return new HashMap(defaultAttributes);
		}

		public Object toJSONObject() throws JSONException {
			return jsonValue;
		}
		
		public String toString() {
			return toJSONObject().toString();
		}
		
		private JSONObject buildJson(Map configProps) {
			JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("intType", intType());
			jsonObj.put("strType", strType());
			
			Iterator iter = configProps.keySet().iterator();			
			while(iter.hasNext()) {
				String key = (String)iter.next();
				Property prop = (Property)configProps.get(key);
				
				try {
					jsonObj.put(key, prop.getValue());					
				} catch (JSONException e) {					
					e.printStackTrace();
				}
			}
			
			return jsonObj;
		}
	}
	
	public static final Type UNKNOWN = new T(-1, "UNKNOWN");
	public static final Type PDF = new T(0, "pdf");
	public static final Type HTML = new T(1, "html");
	public static final Type EXCEL = new T(2, "excel");
	public static final Type TEXT = new T(3, "text");
	public static final Type RTF = new T(4, "rtf");
	public static final Type XML = new T(5, "xml");
	public static final Type PS = new T(6, "ps");
	public static final Type RSD = new T(7, "rsd");
	public static final Type PRINT = new T(8, "print");
	
	public static Type getType(int intType) {
		return (Type) typesByInt.get(intType);
	}
	
	/**
	 * Numeric text is looked up by code and anything else by name: "2" gives EXCEL and "pdf" gives
	 * PDF, and an unmatched code or name yields null.
	 */
	public static Type getType(String strType) {
		try {
			return (Type) typesByInt.get(Integer.parseInt(strType));
		} catch (Exception e) {
			return (Type) typesByName.get(strType);
		}
	}
	
	public static List getAllFormats() {
		return formats;
	}
		
	private static HashMap typesByInt = new HashMap();
	private static HashMap typesByName = new HashMap();
	private static List formats;
		
	static {
		Field[] fields = FormatTypes.class.getFields();
		formats = new ArrayList(7);
		
		for (Field f : fields) {
			try {
				Type t = (Type) f.get(null);
				typesByInt.put(t.intType(), t);
				typesByName.put(t.strType(), t);
				if(t.intType() != -1) {
					// The code is used as the list index, so PDF at 0 lands first; an index beyond
					// the current size throws, and the catch then skips the rest of that
					// constant's setup, including its attributes.
					formats.add(t.intType(), t);
					t.setDefaultAttributes(loadAttributes("export." + t.strType() + ".properties"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each usable line of the resource is one JSON object, parsed into a Property and keyed by its
	 * name, so a later line with the same name replaces an earlier one. An IOException ends
	 * reading and returns what was collected so far.
	 */
	private static Map loadAttributes(String propFileName) {
		Map result = new HashMap();
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = Tools.getResourceAsStream(propFileName);
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines starting with * or # are comments and blank lines are ignored; the trim
				// above lets indented markers count as well.
				if (line.startsWith("*") || line.startsWith("#")
						|| line.trim().length() == 0)
					continue;
				JSONObject jsonObj = null;

				try {
					jsonObj = new JSONObject(line);
				} catch (Exception ex) {
					// A line that is not valid JSON is skipped instead of aborting the whole file.
					continue;
				}

				Property prop = PropertyImpl.parse(jsonObj);
				result.put(prop.getName(), prop);

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
					if (reader != null)
						reader.close();
				} catch (IOException ex2) {
				}
		}
		return result;
	}
	
	/**
	 * Calling getAllFormats forces class initialization, which runs the loading above.
	 */
	public static void main(String[] args) {
		FormatTypes.getAllFormats();
	}	
}
