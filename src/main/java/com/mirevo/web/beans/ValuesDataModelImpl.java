/*
 * Minimal ValuesDataModel with settable value and available-index lists; it never reports
 * unavailable values, so ValueDataResult leaves out its "unlist" key.
 */
package com.mirevo.web.beans;

import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;

public class ValuesDataModelImpl implements ValuesDataModel
{
	private static final long serialVersionUID = 1L;
	private List availableIndexs;
    private List values;
    
    public List getAvailableIndexs() 
    {
		return availableIndexs;
	}
	public void setAvailableIndexs(List availableIndexs) 
	{
		this.availableIndexs = availableIndexs;
	}
	public List getUnAvailableValues() 
	{
		return null;
	}
	public List getValues() 
	{
		return values;
	}
	public void setValues(List values)
	{
		this.values = values;
	}
}
