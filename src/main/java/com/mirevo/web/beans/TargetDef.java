/*
 * Describes where a link or action opens: a TARGET_* code, an optional frame name, a
 * style-transfer flag, a terminal ID, a channel ID and three key/value maps (conditions,
 * parameters, preferences). toJSONObject writes these under short keys and the parse overloads
 * read the same keys back, so the two sides must change together. Both parse overloads end in
 * parse(JSONObject, TargetDef), which fills an existing instance in place.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class TargetDef implements ResultObject
{
	/* TARGET */
	public static final transient int TARGET_BLANK = 0;
	public static final transient int TARGET_PARENT = 1;
	public static final transient int TARGET_SELF = 2;
	public static final transient int TARGET_TOP = 3;
	public static final transient int TARGET_DEFAULT = 4;
	public static final transient int TARGET_CUSTOM = 5;

	/**
	 * Defaults to TARGET_BLANK (0), the same value parse uses when "target" is missing.
	 */
	private int target = TARGET_BLANK;

	/**
	 * Written to JSON only while target is TARGET_CUSTOM, so a frame set with target TARGET_SELF
	 * is dropped and a parsed copy has frame null.
	 */
	private String frame;

	private boolean transferStyle = false;

	private ID terminalID;

	private ID channelID;

	private KVMapDef conditions;

	private KVMapDef parameters;

	private KVMapDef prefs;

	private static final long serialVersionUID = -3593050895752556893L;

	public final int getTarget()
	{
		return target;
	}

	public final void setTarget(int target)
	{
		this.target = target;
	}

	public final String getCustomizedTarget()
	{
		return frame;
	}

	public final void setCustomizedTarget(String frame)
	{
		this.frame = frame;
	}

	public final boolean isTransferStyle()
	{
		return transferStyle;
	}

	public final void setTransferStyle(boolean transferStyle)
	{
		this.transferStyle = transferStyle;
	}

	public final ID getTermialID()
	{
		return terminalID;
	}

	public final void setTerminalID(ID terminalID)
	{
		this.terminalID = terminalID;
	}

	public final ID getChannelID()
	{
		return channelID;
	}

	public final void setChannel(ID channel)
	{
		this.channelID = channel;
	}

	public final KVMapDef getConditions()
	{
		return conditions;
	}

	public final void setConditions(KVMapDef conditions)
	{
		this.conditions = conditions;
	}

	public final KVMapDef getParameters()
	{
		return parameters;
	}

	public final void setParameters(KVMapDef parameter)
	{
		this.parameters = parameter;
	}

	public final KVMapDef getPrefs()
	{
		return prefs;
	}

	public final void setPrefs(KVMapDef prefs)
	{
		this.prefs = prefs;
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
		catch (Exception e)
		{
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		// A JSONException from any put is caught and printed here, so the method returns the keys
		// added before it instead of throwing.
		try
		{
			json.put("target", target);
			// Example: target 5 with frame "main" gives {"target":5,"frame":"main"}.
			if (target == TARGET_CUSTOM && frame != null)
				json.put("frame", frame);
			// false is left out because parse reads a missing key as false.
			if (transferStyle)
				json.put("transferStyle", transferStyle);
			// IDs travel as their toString text and are rebuilt with Tools.parseID in parse.
			if (terminalID != null)
				json.put("window_id", terminalID.toString());
			if (channelID != null)
				json.put("channel_id", channelID.toString());
			if (conditions != null)
				json.put("condis", conditions.toJSONObject());
			if (parameters != null)
				json.put("params", parameters.toJSONObject());
			if (prefs != null)
				json.put("prefs", prefs.toJSONObject());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public static TargetDef parse(String json) throws JSONException
	{
		return parse(new JSONObject(json));
	}

	public static TargetDef parse(JSONObject json) throws JSONException
	{
		TargetDef am = new TargetDef();
		parse(json, am);
		return am;
	}

	public static void parse(JSONObject json, TargetDef am)
	{
		// False only for null, which leaves am untouched; target, frame and transferStyle are
		// always overwritten with defaults for missing keys, while the IDs and maps below change
		// only when their key is present.
		if (json instanceof JSONObject)
		{
			am.target = json.optInt("target", TARGET_BLANK);
			am.frame = json.optString("frame", null);
			am.transferStyle = json.optBoolean("transferStyle", false);
			{
				String window_id = json.optString("window_id", null);
				if (window_id != null)
					am.terminalID = Tools.parseID(window_id);
			}
			{
				String channel_id = json.optString("channel_id", null);
				if (channel_id != null)
					am.channelID = Tools.parseID(channel_id);
			}
			{
				JSONObject condis = json.optJSONObject("condis");
				if (condis != null)
					am.conditions = KVMapDef.parse(condis);
			}
			{
				JSONObject params = json.optJSONObject("params");
				if (params != null)
					am.parameters = KVMapDef.parse(params);
			}
			{
				JSONObject prefs = json.optJSONObject("prefs");
				if (prefs != null)
					am.prefs = KVMapDef.parse(prefs);
			}

			return;
		}
	}
}
