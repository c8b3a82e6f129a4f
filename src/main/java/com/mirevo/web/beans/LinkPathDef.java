/*
 * Keeps link paths as KVMapDef entries in the order they are added, and writes them as a JSON
 * object with one member, keyed by LINKPATH, holding the array built from that list; toString
 * shows that JSON, or the class name with the hex hash code if building it throws.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LinkPathDef implements ResultObject
{
	public LinkPathDef()
	{
	}

	public Collection getLinkPaths()
	{
		return linkPaths;
	}
	
	public void addLinkPath(KVMapDef path)
	{
		linkPaths.add(path);
	}

	public String getObjectClass()
	{
		return this.getClass().getName();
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
		jsonObject.put(LINKPATH, JSONArray.listToJSONArray(linkPaths));
		return jsonObject;
	}

	/**
	 * This is an ArrayList, so duplicate paths are kept, and getLinkPaths hands out this same list
	 * rather than a copy.
	 */
	private Collection linkPaths = new ArrayList();
	//stroage element names
	public static transient String LINKPATH = "linkPath";
	public static transient String CHANNEL = "channel";
	public static transient String RPTSET = "rptset";
	public static transient String REPORT = "report";
	private static final long serialVersionUID = 3429019759617757444L;
}
