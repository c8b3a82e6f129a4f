/*
 * Builds the JSON for a value list by merging parameter values, text values and every cell of the
 * data model into two parallel arrays, "reals" and "disps", added to the JSON made by the parent
 * class. Each real value appears once: the first display string met for it is kept, then sortByKey
 * orders both lists by real value. The data model must be set before toJSONObject is called.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataservice.api.adapter.MVContainerDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

public class MVDataResult extends DataResult
{
	public String getObjectClass()
	{
		return MVDataResult.class.getName();
	}

	public List getParamValue()
	{
		return paramValue;
	}

	public void setParamValue(List paramValue)
	{
		this.paramValue = paramValue;
	}

	public List getParamDispValue()
	{
		return paramDispValue;
	}

	public void setParamDispValue(List paramDispValue)
	{
		this.paramDispValue = paramDispValue;
	}

	public List getTextValue()
	{
		return textValue;
	}

	public void setTextValue(List textValue)
	{
		this.textValue = textValue;
	}

	public List getTextDispValue()
	{
		return textDispValue;
	}

	public void setTextDispValue(List textDispValue)
	{
		this.textDispValue = textDispValue;
	}

	public MVContainerDataModel getData()
	{
		return data;
	}

	public void setData(MVContainerDataModel data)
	{
		this.data = data;
	}

	@Override
	public Object toJSONObject() throws JSONException
	{
		JSONObject temp = (JSONObject) super.toJSONObject();
		List disps = new ArrayList();
		List reals = new ArrayList();
		// paramDispValue must have at least as many entries as paramValue, since index i of one
		// gives the display for index i of the other; for reals "1","1" with displays "One","Uno"
		// only "One" is kept.
		if (paramValue != null)
		{
			int len = paramValue.size();
			for (int i = 0; i < len; i++)
			{
				String str = (String) paramValue.get(i);
				if (!reals.contains(str))
				{
					reals.add(str);
					disps.add(paramDispValue.get(i));
				}
			}
		}

		// Text values share the same reals list, so a text value already taken from the parameters
		// is skipped.
		if (textValue != null)
		{
			int len = textValue.size();
			for (int i = 0; i < len; i++)
			{
				String str = (String) textValue.get(i);
				if (!reals.contains(str))
				{
					reals.add(str);
					disps.add(textDispValue.get(i));
				}
			}
		}
		
		// A null metadata or row list just means zero columns or zero rows.
		List metaList = data.getMetaData();
		int maxColumn = metaList == null ? 0 : metaList.size();
		List dataList = data.getData();
		int maxRow = dataList == null ? 0 : dataList.size();
		WMetaData metaData;
		WRecord record;
		WDbValue value;
		String realValue, dispValue;
		if (metaList != null)
		{
			for (int i = 0; i < maxRow; i++)
			{
				record = (WRecord) dataList.get(i);
				for (int j = 0; j < maxColumn; j++)
				{
					value = record.getCell(j);
					metaData = (WMetaData) metaList.get(j);
					// Only a column's first pattern formats its display string; with no pattern,
					// null is passed.
					List formats = metaData.getPatterns();	
					String pattern = null;
					if(formats!=null && formats.size()>0)
					{
						pattern = (String) formats.get(0);
					}
					dispValue = value2FormattedString(value,
							metaData.getSqlType(), pattern);
					// The unformatted string is the key used for de-duplication, so two cells that
					// format alike but differ in raw value both stay.
					realValue = value2UnFormattedlString(value,
							metaData.getSqlType());
					if (!reals.contains(realValue))
					{
						reals.add(realValue);
						disps.add(dispValue);
					}
				}
			}
		}
		sortByKey(disps, reals);
		temp.put("disps", JSONArray.listToJSONArray(disps));
		temp.put("reals", JSONArray.listToJSONArray(reals));
		return temp;
	}

	/**
	 * Pairs each real value with its display in a HashMap, sorts the keys in natural String order
	 * and rebuilds both lists from them; a repeated key keeps its last display. For reals B, A, a,
	 * 10 the result is 10, A, B, a, since digits sort before upper case and upper case before
	 * lower case.
	 */
	private void sortByKey(List disps, List reals)
	{
		Map map = new HashMap();
		int size = disps.size();
		Object disp;
		for (int i = 0; i < size; i++)
		{
			disp = disps.get(i);
			map.put(reals.get(i), disp);
		}
		List list = new ArrayList();
		Set set = map.keySet();
		Iterator itr = set.iterator();
		while (itr.hasNext())
		{
			list.add(itr.next());
		}
		Collections.sort(list);
		disps.clear();
		reals.clear();
		itr = list.iterator();
		String key;
		while (itr.hasNext())
		{
			key = (String) itr.next();
			reals.add(key);
			disps.add(map.get(key));
		}
	}
	
	/**
	 * Both lists hold the same eight strings with repeats; the map collapses them to five keys, so
	 * each prints [10, A, B, D, a].
	 */
	public static void main(String[] args) {
		List list1 =  new ArrayList();
		
		list1.add("B");
		list1.add("A");
		list1.add("A");
		list1.add("A");
		list1.add("D");
		list1.add("D");
		list1.add("10");
		list1.add("a");
		
		List list2 = new ArrayList();
		
		list2.add("B");
		list2.add("A");
		list2.add("A");
		list2.add("A");
		list2.add("D");
		list2.add("D");
		list2.add("10");
		list2.add("a");
		
		MVDataResult result = new MVDataResult();
		
		result.sortByKey(list1, list2);
		
		System.out.println(list1);
		System.out.println(list2);
	}

	/**
	 * paramValue and paramDispValue form parallel lists, as do textValue and textDispValue.
	 */
	private List paramValue;
	private List paramDispValue;
	private List textValue;
	private List textDispValue;
	private MVContainerDataModel data;
}
