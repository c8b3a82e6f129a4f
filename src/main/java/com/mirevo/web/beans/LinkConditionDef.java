package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds information about linking condition, which results from the
 * cellular data of linking report and is used to browse linked report.
 * Link content is drill source itself or a child of it if child member
 * is linked to. The filter of linked report to display specified row data
 * is the row unique identifier composed of condition's value.
 */
public final class LinkConditionDef implements ResultObject
{
	/**
	 * Constructs a new LinkConditionDef instance.
	 */
	public LinkConditionDef()
	{
	}

	/**
	 * Gets morphological structure of condition.
	 * @return Condition morphological structure.
	 */
	public Expression getConditionExpression()
	{
		// Returns the stored expression itself, so changes made through it also change this
		// condition.
		return conditionExpression;
	}

	/**
	 * Sets morphological structure of condition.
	 * @param conditionExpression Condition morphological structure.
	 */
	public void setConditionExpression(Expression conditionExpression)
	{
		this.conditionExpression = conditionExpression;
	}

	/**
	 * Gets linked component names, which are linked by current condition.
	 * @return Linked component names.
	 */
	public Collection getLinkedComponentNames()
	{
		// Returns the live list rather than a copy, so callers that add to it change this
		// condition.
		return linkedComponentNames;
	}

	/**
	 * Adds a linked component name.
	 * @param linkedComponentName Linked component name.
	 */
	public void addLinkedComponentName(String linkedComponentName)
	{
		this.linkedComponentNames.add(linkedComponentName);
	}

	public String toString()
	{
		try
		{
			// Falls back to the default class@hash text when serialization throws.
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
		// "desComps" is written only when the conversion gives an array.
		JSONArray jsonArray = JSONArray.listToJSONArray(linkedComponentNames);
		if(jsonArray!=null)
		{
			jsonObject.put("desComps", jsonArray);
		}
		if(conditionExpression!=null)
		{
			jsonObject.put("exp", conditionExpression.toJSONObject());
		}
		return jsonObject;
	}

	public static LinkConditionDef parse(String jsonString) throws JSONException
	{
		return parse(new JSONObject(jsonString));
	}
	public static LinkConditionDef parse(JSONObject jsonObject) throws JSONException
	{
		LinkConditionDef temp = null;
		// False for null, so parse(null) returns null instead of throwing.
		if((jsonObject instanceof JSONObject))
		{
			temp =  new LinkConditionDef();
			JSONArray jsonArray = jsonObject.optJSONArray("desComps");
			if(jsonArray!=null)
			{
				int len = jsonArray.length();
				String str = null;
				for(int i=0;i<len;i++)
				{
					// Entries for which optString gives null are dropped, so the name list can be
					// shorter than the JSON array.
					str = jsonArray.optString(i,null);
					if(str!=null)
					{
						temp.addLinkedComponentName(str);
					}
				}
			}
			// The expression is restored only when "exp" holds a JSON array.
			jsonArray = jsonObject.optJSONArray("exp");
			if(jsonArray!=null)
			{
				temp.conditionExpression = Expression.parse(jsonArray);
			}
		}
		return temp;
	}
	
	public String getObjectClass()
	{
		return this.getClass().getName();
	}
	
	/**
	 * Starts empty and is never reassigned, so the getter never returns null.
	 */
	private Collection linkedComponentNames = new ArrayList();
	private Expression conditionExpression;
	private static final long serialVersionUID = 4484560484990090650L;
}
