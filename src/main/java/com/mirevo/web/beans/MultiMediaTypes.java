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

/**
 * Registry of multimedia types, filled by reflection over its public static fields when the class
 * is loaded.
 */
public class MultiMediaTypes
{
	/**
	 * Defines multimedia type. You should always use static fields in this class,
	 * rather than create instances of this interface.<br>
	 * You can get type object through {@link MultiMediaTypes#getType(String)} or {@link MultiMediaTypes#getType(int)}.
	 */
	public static interface Type extends Types.Type
	{
		/**
		 * Gets all the default attributes of multimedia type.
		 * @return Default atters.
		 */
		public Map getDefaultAttributes();
		/**
		 * Sets the default attributes of multimedia type.
		 * @param defaultAttributes
		 */
		public void setDefaultAttributes(Map defaultAttributes);
		public JSONObject toJSONObject();			
	}

	public static final class T extends Types.T implements Type
	{
		/**
		 * Constructs new T instance.
		 * @param index The index of type
		 * @param strLabel The string label of type
		 */
		public T(int index, String strLabel)
		{
			super(index,strLabel);
		}

		/**
		 * Sets the default attributes of multimedia type.
		 * @param defaultAttributes
		 */
		public void setDefaultAttributes(Map defaultAttributes)
		{
			this.defaultAttributes = defaultAttributes;
			// The JSON form is worked out once here; later changes to the stored map do not update
			// it. UNKNOWN never gets here, so its defaultJson stays null.
			this.defaultJson = toJson(defaultAttributes);
		}

		public Map getDefaultAttributes(){
			// Shallow copy: the map can be changed freely, but the Property objects are shared.
			return new HashMap(defaultAttributes);
		}

		public String toString()
		{
			return toJSONObject().toString();
		}
		
		public JSONObject toJSONObject()
		{
			return defaultJson;
		}
		private JSONObject toJson(Map attributes)
		{
			JSONObject temp = new JSONObject();
			Iterator it = attributes.keySet().iterator();
			String key;
			Property entry;
			while(it.hasNext())
			{
				key = (String)it.next();
				entry = (Property) attributes
						.get(key);
				try
				{
					temp.put(key, entry.getValue());
				}
				catch (JSONException e)
				{
					// An attribute the JSON object rejects is printed and left out.
					e.printStackTrace();
				}
			}
			return temp;
		}
		Map defaultAttributes = new HashMap();
		JSONObject defaultJson;
		private static final long serialVersionUID = 2344759655122461663L;
	}	
	
	/**
	 * This is a special type.
	 */
	public final static Type UNKNOWN = new T( -1, "UNKNOWN");
	public final static Type FLASH = new T( 0, "flash");
	public final static Type REAL = new T( 1, "real");
	public final static Type MEDIA = new T( 2, "media");
	/**
	 * Gets a type by its index.
	 * @param index The index of type you want to get
	 * @return type object; or null if not found
	 */
	public static Type getType(int index)
	{
		// The int is autoboxed, matching the Integer keys put by the static block.
		return  (Type)typesById.get(index);
	}

	/**
	 * Gets a type by its string label.<br>
	 * Alternatively, you can pass in a string of integer as name, the return value is
	 * just like you call {@link #getType(int)} directly.
	 * @param typeLabel Type label
	 * @return type object; or null if not found
	 */
	public static Type getType(String typeLabel)
	{
		try
		{
			// Numeric labels are tried first; a non-numeric or null label throws, which is
			// ignored, and the name lookup runs instead.
			return getType (Integer.parseInt(typeLabel));
		}
		catch(Exception ex)
		{}
		return (Type) typesByName.get(typeLabel);
	}
	
	public static List getAllFormats()
	{
		// Returns the live list of types indexed 0 to 2.
		return allFormats;
	}
	
	private static HashMap typesById = new HashMap();
	private static HashMap typesByName = new HashMap();
	private static List allFormats = new ArrayList(7);

	/**
	 * Must stay after the map and list initializers above, since static initializers run in
	 * textual order.
	 */
	static
	{
		Map typesById = MultiMediaTypes.typesById;
		Map typesByName = MultiMediaTypes.typesByName;
		// Only public fields are visited, so the private maps are left out; a public field that is
		// not a Type fails the cast and is printed and skipped.
		Field[] fields = MultiMediaTypes.class.getFields();
		Field item;
		Type type;
		for(int i=0;i<fields.length;i++)
		{
			item = fields[i];
			try
			{
				type = (Type) item.get(null);
				typesById.put(type.intType(), type);
				typesByName.put(type.strType(), type);
				if(type.intType()!=-1)
				{
					// Inserts at the type's own index, which must not exceed the list size at that
					// moment, so 0, 1 and 2 fill correctly only when the fields are visited in
					// ascending index order.
					allFormats.add(type.intType(), type);
					// Loads, for example, "mm.flash.properties" for FLASH.
					type.setDefaultAttributes(loadAttributes("mm."+ type.strType() + ".properties"));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets all param's default value from the resource mm.[type].properties,
	 * one JSON object per line.
	 * 
	 * @param propertyFile
	 * @return map
	 */
	private static Map loadAttributes(String propertyFile)
	{
		// Reads one JSON property per line; lines starting with * or #, blank lines and lines that
		// fail to parse are skipped.
		Map params = new HashMap();
		InputStream inputStream = null;
		BufferedReader reader = null;
		try
		{
			inputStream = Tools.getResourceAsStream(propertyFile);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			Property param = null;
			JSONObject jsonObj = null;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.startsWith("*") || line.startsWith("#")
						|| line.trim().length() == 0)
				{
					continue;
				}
				try
				{
					jsonObj = new JSONObject(line);
				}
				catch (Exception ex)
				{
					continue;
				}
				
				param = PropertyImpl.parse(jsonObj);
				// A later line with the same name replaces an earlier one.
				params.put(param.getName(), param);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
					if(reader !=null)
					{
						reader.close();
					}
				}
			}
			catch (IOException ex)
			{
			}
		}
		return params;
	}
}
