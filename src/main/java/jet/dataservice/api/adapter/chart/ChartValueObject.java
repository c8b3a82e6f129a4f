/*
 * Pairs one chart value with its condition value items and its default properties.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

public interface ChartValueObject
{
	public WDbValue getValue();
	
	public List getConditionValueItems();
	
	public List getDefaultProperties();   
}
