/*
 * Generic tree node for report objects: an instance name, an object type, a property map, child
 * and message lists of further nodes, and a formula queue. toJSONObject walks the tree
 * recursively, writing names and properties first and then "Children" and "Messages" arrays, while
 * destroy tears the tree down recursively. After destroy the property map is null, so put and
 * getPropertyByName must not be called on that object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * WebReportStudio generic type objects
 */
public class WebRptObject implements ResultObject
{
	private static final String OBJECT_TYPE = "ObjectType";
	private static final String INSTANCE_NAME = "InstanceName";
	
	private static final String CHILDREN = "Children";
	private static final String MESSAGES = "Messages";

	private String instanceName;
	private String objectType;
	/**
	 * Created eagerly so put works on a new object; fillJSON turns its keys into JSON keys.
	 */
	private Map properties = new HashMap();
	private List children;
	private List messages;
	private List formulaQueue;
	private static final long serialVersionUID = -1198550076114582852L;
	
	public String getInstanceName()
	{
		return instanceName;
	}

	public void setInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public String getObjectType()
	{
		return objectType;
	}

	public void setObjectType(String objectType)
	{
		this.objectType = objectType;
	}

	public List getChildren()
	{
		return children;
	}

	public void setChildren(List children)
	{
		this.children = children;
	}

	public List getMessages()
	{
		return messages;
	}

	public void setMessages(List messages)
	{
		this.messages = messages;
	}

	public Map getProperties()
	{
		return properties;
	}

	public void setProperties(Map properties)
	{
		this.properties = properties;
	}

	public void put(String propName, Object property)
	{
		properties.put(propName, property);
	}

	
	
	/**
	 * @return the formulas
	 */
	public List getFormulaQueue()
	{
		return formulaQueue;
	}

	/**
	 * @param formulas the formulas to set
	 */
	public void setFormulaQueue(List formulas)
	{
		this.formulaQueue = formulas;
	}

	public void destroy()
	{
		if (this.formulaQueue != null)
		{
			this.formulaQueue.clear();
			this.formulaQueue = null;
		}
		properties.clear();
		properties = null;
		// Each child is destroyed and then removed through the iterator, so the list must support
		// Iterator.remove and hold no null entries, unlike toJSON, which accepts nulls.
		if(this.children!=null)
		{
			for(Iterator it=this.children.iterator();it.hasNext();)
			{
				((WebRptObject)it.next()).destroy();
				it.remove();
			}
			this.children = null;
		}
		if(this.messages!=null)
		{
			for(Iterator it=this.messages.iterator();it.hasNext();)
			{
				((WebRptObject)it.next()).destroy();
				it.remove();
			}
			this.messages = null;
		}
	}
	
	public JSONObject toJSONObject() throws JSONException
	{
		return toJSON(this);
	}

	/**
	 * Builds the JSON of the object, recursing into its children and messages.
	 */
	private JSONObject toJSON(WebRptObject rptObj) throws JSONException
	{
		JSONObject json = new JSONObject();
		fillJSON(rptObj, json);
			
		List children = rptObj.getChildren();
		if (children != null)
		{
			JSONArray jsonChildren = new JSONArray();
			int num = children.size();
			for (int i = 0; i < num; i++)
			{
				WebRptObject webRptSubObject = (WebRptObject) children.get(i);
				// A null child becomes an empty object, so array positions still match the list.
				if(webRptSubObject  == null)
					jsonChildren.put(new JSONObject());
				else
					jsonChildren.put(toJSON(webRptSubObject));
			}
			// Written after fillJSON, so this replaces any property that is itself named
			// "Children"; the same holds for "Messages" below.
			json.put(CHILDREN, jsonChildren);
		}
		
		List messages = rptObj.getMessages();
		if (messages != null)
		{
			JSONArray jMessages = new JSONArray();
			int num = messages.size();
			for (int i = 0; i < num; i++)
			{
				WebRptObject webRptSubObject = (WebRptObject) messages.get(i);
				if(webRptSubObject  == null)
					jMessages.put(new JSONObject());
				else
					jMessages.put(toJSON(webRptSubObject));
			}
			json.put(MESSAGES, jMessages);
		}
		
		return json;
	}

	
	public Object getPropertyByName(String propName)
	{
		return properties.get(propName);
	}

	private void fillJSON(WebRptObject rptObj,JSONObject json) throws JSONException
	{
		String instance = rptObj.getInstanceName();
		if (instance != null)
		{
			json.put(INSTANCE_NAME, instance);
		}
		String objType = rptObj.getObjectType();
		if (objType != null)
		{
			json.put(OBJECT_TYPE, objType);
		}
		
		Map properties = rptObj.getProperties();
		// Checked because destroy sets the map to null; a destroyed object still serializes its
		// name and type.
		if (properties != null)
		{
			// Properties are written after InstanceName and ObjectType, so a property using either
			// key overwrites it; a HashMap gives no fixed key order.
			for (Iterator it = properties.keySet().iterator(); it.hasNext();)
			{
				String propertyName = (String) it.next();
				Object propertyValue = properties.get(propertyName);
				// Strings holding JSON object text are embedded as objects: {"size":10} becomes a
				// nested object, while abc fails to parse and stays a plain string.
				if( propertyValue instanceof String )
				{
					try
					{
						JSONObject propertyObj = new JSONObject((String)propertyValue);
						json.put(propertyName, propertyObj);
					}
					catch(Exception e)
					{
						json.put(propertyName, propertyValue);
					}
				}
				else if(propertyValue instanceof WebRptObject) 
				{
					json.put(propertyName, ((WebRptObject)propertyValue).toJSONObject());
				}
				else
					json.put(propertyName, propertyValue);
			}
		}
	}

	public String getObjectClass()
	{
		return this.getClass().getName();
	}
}
