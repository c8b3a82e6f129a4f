/*
 * Mutable holder for one crosstab aggregate cell: a value, an id, a depth that starts at 0, and an
 * optional Hashtable of condition values keyed by pattern.
 */
package jet.dataservice.impl.adapter;

import java.util.Hashtable;
import java.util.Map;

import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.WDbValue;

public class CTAggFieldImpl implements CTAggField
{
	private jet.dataservice.api.adapter.WDbValue value;

	private int id;

	private int depth = 0;
	
	private Hashtable cfValues = null;
  
	public CTAggFieldImpl()
	{

	}
	public jet.dataservice.api.adapter.WDbValue getValue()
	{
		return value;

	}

	public void setValue( WDbValue value)
	{
		this.value = value;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
	  
	
	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public Hashtable getCfValues()
	{
		return cfValues;
	}

	public void setCfValues(Hashtable cfValues)
	{
		this.cfValues = cfValues;
	}

	/**
	 * Returns null when no table is set or the pattern is absent; with a table set, a null pattern
	 * makes Hashtable.containsKey throw NullPointerException.
	 */
	public WDbValue getCFValue(String pattern) {
		WDbValue cfValue = null;
		if (cfValues != null && cfValues.containsKey(pattern))
		{
			cfValue = (WDbValue)cfValues.get(pattern);
		}
		return cfValue;
	}
	
	/**
	 * Returns the same table as getCfValues, so a change made through either one is seen by both.
	 */
	public Map getCFValues()
	{
		return this.cfValues;
	}
}
