/*
 * Immutable description of a tree to list: a path, a filter pattern, a recursive flag and an
 * integer permission, all fixed in the constructor. toJSONObject writes the four under their field
 * names and parse reads them back.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class TreeDef implements ResultObject
{
	private String path;

	private String filter;

	private boolean recursive;

	private int permission;

	private static final long serialVersionUID = -2702244782944274928L;

	public TreeDef(String path, String filter, boolean recursive, int permission)
	{
		this.path = path;
		this.filter = filter;
		this.recursive = recursive;
		this.permission = permission;
	}

	public String getPath()
	{
		return path;
	}

	public String getFilter()
	{
		return filter;
	}

	public boolean isRecursive()
	{
		return recursive;
	}

	public int getPermission()
	{
		return permission;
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
		catch (JSONException e)
		{
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("path", path);
		json.put("filter", filter);
		json.put("recursive", recursive);
		json.put("permission", permission);
		return json;
	}

	public static TreeDef parse(String json) throws JSONException
	{
		return parse(new JSONObject(json));
	}

	public static TreeDef parse(JSONObject json)
	{
		// A null argument returns null instead of an object.
		if (json instanceof JSONObject)
		{
			// Missing keys default to filter "*", recursive false and permission 1, so
			// {"path":"x"} yields a non-recursive tree with filter "*" and permission 1.
			TreeDef tc = new TreeDef(json.optString("path"), json.optString("filter", "*"), json.optBoolean("recursive", false), json.optInt("permission",
					1));
			return tc;
		}
		else
		{
			return null;
		}
	}
}
