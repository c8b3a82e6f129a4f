package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *	MultiMediaDef.java          
 */
public class MultiMediaDef implements ResultObject
{
	/**
	 * Constructs a new MultiMediaDef instance.
	 * @param type Multimedia type
	 */
	public MultiMediaDef(int type)
	{
		// The constructor overwrites the FLASH default set by the field initializer.
		this.type = type;
		this.attributes = new HashMap();
	}

	/**
	 * Gets the multimedia attributes("param" children).
	 * @return multimedia attributes
	 */	
	public Map getAttributes()
	{
		return attributes;
	}

	/**
	 * Sets the multimedia attributes.
	 * @param attributes the attributes to set
	 */
	public void setAttributes(Map attributes)
	{
		// The old map is cleared before being replaced, so any caller still holding it sees it
		// empty.
		this.attributes.clear();
		this.attributes=null;
		// With null, toJSONObject omits "attrs".
		this.attributes = attributes;
	}
	
	/**
	 * Puts one attribute.
	 * @param key Attribute name.
	 * @param attribute Attribute instance.
	 */
	public void put(String key,Property attribute)
	{
		this.attributes.put(key, attribute);
	}
	
	/**
	 * Gets one attribute.
	 * @param key Attribute name.
	 * @return Attribute instance.
	 */
	public Property get(String key)
	{
		return (Property)this.attributes.get(key);
	}
	
	/**
	 * Gets if an attribute named key exist.
	 * @param key Attribute name.
	 * @return whether attribute named key exist.
	 */
	public boolean containsKey(String key)
	{
		return this.attributes.containsKey(key);
	}

	public int getType()
	{
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * @return the mediaFileName
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * @param fileName the mediaFileName to set
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * @return the pluginPage
	 */
	public String getPluginPage()
	{
		return pluginPage;
	}

	/**
	 * @param pluginPage the pluginPage to set
	 */
	public void setPluginPage(String pluginPage)
	{
		this.pluginPage = pluginPage;
	}

	/**
	 * OBSOLETE. Use param-style width.
	 * @return width or zero
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * OBSOLETE. Use param-style width.
	 * @param width the width to set
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}

	/**
	 * OBSOLETE. Use param-style height.
	 * @return height or zero
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * OBSOLETE. Use param-style height.
	 * @param height the height to set
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public String toString()
	{
		try
		{
			return toJSONObject().toString();
		}
		catch(Exception ex)
		{
		}
		return this.getClass().getName()+"@"+Integer.toHexString(hashCode());
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		// Written as an int; parse reads it as a string, and getType(String) tries
		// Integer.parseInt first, so a value like "0" resolves to FLASH.
		jsonObject.put("type", Integer.valueOf(type));
		jsonObject.put("fileName", fileName);
		jsonObject.put("pluginPage", pluginPage);
		if(attributes!=null)
		{
			JSONObject temp = new JSONObject();
			Set keys = this.attributes.keySet();
			Property entry = null;
			for(Iterator it=keys.iterator();it.hasNext();)
			{
				String key = (String) it.next();
				entry = (Property) this.attributes.get(key);
				// Only values are written; on parse, the Property for each key comes from the
				// type's defaults.
				temp.put(key, entry.getValue());
			}
			jsonObject.put("attrs",temp);
		}
		return jsonObject;
	}

	public static MultiMediaDef parse(String jsonString) throws JSONException
	{
		return parse(new JSONObject(jsonString));
	}
	public static MultiMediaDef parse(JSONObject jsonObj)
	{
		MultiMediaDef dao = null;
		if(jsonObj instanceof JSONObject)
		{
			// A missing "type" gives UNKNOWN, index -1, whose defaults are empty, so no attributes
			// are restored.
			String typeLabel = jsonObj.optString("type", "UNKNOWN");
			dao = new MultiMediaDef(MultiMediaTypes.getType(typeLabel).intType());
			dao.fileName = jsonObj.optString("fileName", null);
			dao.pluginPage = jsonObj.optString("pluginPage", null);
			// getDefaultAttributes returns a new map, but the Property objects in it are still the
			// type's own defaults.
			Map entrys = MultiMediaTypes.getType(dao.type).getDefaultAttributes();
			JSONObject temp = jsonObj.optJSONObject("attrs");
			String key;
			if(temp!=null && entrys!=null)
			{
				PropertyImpl entry;
				for(Iterator it = temp.keys(); it.hasNext();)
				{
					key = (String)it.next();
					entry = (PropertyImpl)entrys.get(key);
					if(entry==null)
					{
						// Keys that are not among the type's defaults are dropped.
						continue;
					}
					// Cloned before setValue so that the shared default Property keeps its value.
					entry = (PropertyImpl) entry.cloneIt();
					entry.setValue(temp.opt(key));
					dao.put(key, entry);
				}
			}
			//due to width and height can be set out of line, these params are special
			//need add default values if they are null
			if(!dao.containsKey("width") && entrys.get("width")!=null)
			{
				// Added without cloning, so this entry is the type's default instance.
				dao.put("width", (PropertyImpl)entrys.get("width"));
			}
			if(!dao.containsKey("height") && entrys.get("height")!=null)
			{
				dao.put("height", (PropertyImpl)entrys.get("height"));
			}
		}
		return dao;
	}
	
	public String getObjectClass()
	{
		return this.getClass().getName();
	}
	
	private int type = MultiMediaTypes.FLASH.intType();
	private String fileName;
	private String pluginPage;
	
	private java.util.Map attributes;
	private int width; 
	private int height;
	private static final long serialVersionUID = 2267694216266349459L;
}
