package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * MeasureDef.java          
 */
public final class MeasureDef extends Atom implements ResultObject
{
	/**
	 * The key used to identify based atom name.<br>
	 * Used for param name in servlet request.
	 */
	public static final transient String BASE = "base";
	/**
	 * The key used to identify summary function.<br>
	 * Used for param name in servlet request.
	 */
	public static final transient String FUNC = "func";

	/**
	 * Constructs a new MeasureDef instance.
	 */
	public MeasureDef()
	{
	}

	/**
	 * Gets the name of based atom which may be measure itself or dimension.
	 * @return Name of based atom.
	 */
	public String getBasedName()
	{
		return this.basedName;
	}
	
	/**
	 * Sets the name of based atom which may be measure itself or dimension.
	 * @param basedName Atom based.
	 */
	
	public void setBasedName(String basedName)
	{
		this.basedName = basedName;
	}
	/**
	 * Gets the name of summary function.
	 * @return Summary function.
	 */
	public String getAggFunction()
	{
		return this.aggFunction;
	}
	
	/**
	 * Sets the name of summary function.
	 * @param aggFunction Aggregate function.
	 */
	public void setAggFunction(String aggFunction)
	{
		this.aggFunction = aggFunction;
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
		// Atom's keys come first; "base" and "func" are added only when set.
		JSONObject temp = super.toJSONObject();
		if(basedName!=null)
		{
			// The same names serve as request parameter names, so renaming BASE or FUNC changes
			// both.
			temp.put(BASE,basedName);
		}
		if(aggFunction!=null)
		{
			temp.put(FUNC,aggFunction);
		}
		return temp;
	}

	/**
	 * Unlike the String overload, this one declares no JSONException; null input returns null.
	 */
	public static MeasureDef parse(JSONObject jsonObject)
	{
		MeasureDef dao = null;
		if((jsonObject instanceof JSONObject))
		{
			dao = new MeasureDef();
			// Inherited fields are filled first; absent keys leave basedName and aggFunction null,
			// so a round trip keeps them unset.
			Atom.parse(jsonObject, dao);
			dao.basedName = jsonObject.optString(BASE, null);
			dao.aggFunction = jsonObject.optString(FUNC, null);
		}
		return dao;
	}
	public static MeasureDef parse(String jsonString) throws JSONException
	{
		return parse(new JSONObject(jsonString));
	}
	
	private String basedName,aggFunction;
	private static final long serialVersionUID = -2165816266875631633L;
}
