/*
 * Serializes a ValuesDataModel's values for the client: toJSONObject extends the parent's JSON
 * with a "list" of real/display string pairs, an optional "unlist" of unavailable values built the
 * same way, the available indexes, the caller's current values, the SQL type and a format pattern.
 * The SQL type and format given through the setters decide how each WDbValue becomes text.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;

public final class ValueDataResult extends DataResult implements ResultObject
{	
	/**
	 * Required; the constructor rejects null with IllegalArgumentException.
	 */
	private ValuesDataModel model;
	private int valType;
	private int sqlType;
	private String format;
	private List curValues;
	private static final long serialVersionUID = 4349684983326623357L;
	
	public ValueDataResult(ValuesDataModel dataModel)
	{	
		if(dataModel==null)
			throw new IllegalArgumentException("The dataModel can not be null.");
		
		this.model = dataModel;
	}
	
	public ValueDataResult(ValuesDataModel dataModel, int valType, int sqlType)
	{
		this(dataModel);
		this.valType = valType;
		this.sqlType = sqlType;
	}
	
	public void setValueType(int valType)
	{
		this.valType = valType;
	}

	/* getters & setters */
	public int getValType()
	{
		return valType;
	}

	public void setValType(int valType)
	{
		this.valType = valType;
	}
	
	public void setSqlType(int sqlType)
	{
		this.sqlType = sqlType;
	}
	
	public void setFormat(String format)
	{
		this.format = format;
	}
	
	public List getCurValues()
	{
		return curValues;
	}

	public void setCurValues(List curValues)
	{
		this.curValues = curValues;
	}

	public String getObjectClass()
	{
		return this.getClass().getName();
	}
	
	public Object toJSONObject() throws JSONException
	{
		JSONObject json = (JSONObject)super.toJSONObject();
		JSONArray jList = new JSONArray();
		List list = model.getValues();
		if(list != null)
		{
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				JSONObject jObj = new JSONObject();
				WDbValue value = (WDbValue)iterator.next();
				String strReal = value2UnFormattedlString(value, sqlType);
				String strDisp = null;
				// A null or blank format reuses the unformatted text as the display value;
				// otherwise value2String applies the pattern.
				if(format == null || format.trim().length() == 0)
					strDisp =  strReal;
				else
				{
					strDisp =  value2String(value, sqlType, format, true);
				}
				jObj.put("real", strReal);
				jObj.put("disp", strDisp);
				jList.put(jObj);
			}
		}
		// Always present, as an empty array when the model returns no values, whereas "unlist"
		// below is omitted entirely in that case.
		json.put("list", jList);
		
		List unavailabeValues = model.getUnAvailableValues();
		if(unavailabeValues != null)
		{
			JSONArray uList = new JSONArray();
			for (Iterator iterator = unavailabeValues.iterator(); iterator.hasNext();)
			{
				JSONObject jObj = new JSONObject();
				WDbValue value = (WDbValue)iterator.next();
				String strReal = value2UnFormattedlString(value, sqlType);
				String strDisp = null;
				if(format == null || format.trim().length() == 0)
					strDisp =  strReal;
				else
				{				
					strDisp = value2String(value, sqlType, format, true);
				}
				jObj.put("real", strReal);
				jObj.put("disp", strDisp);
				uList.put(jObj);
			}
			json.put("unlist", uList);
		}
		
		List indexList = model.getAvailableIndexs();
		if(indexList != null)
		{
			JSONArray aIndex = JSONArray.listToJSONArray(indexList);
			json.put("aIndexs", aIndex);
		}
		
		// Entries are copied as they are, with no conversion by sqlType.
		if(curValues != null)
		{
			JSONArray current = new JSONArray();
			int num = curValues.size();
			for(int i=0; i<num; i++)
				current.put(curValues.get(i));
			json.put("current", current);
		}
		
		json.put("sqlType", sqlType);
		// The default pattern is stored in the field, not only written out, so on later calls a
		// non-blank default sends display values through value2String instead of repeating the
		// real text.
		if(format == null)
			format = StringUtil.getDefaultFormatPattern(sqlType);
		json.put("format", format);
		
		return json;
	}


}
