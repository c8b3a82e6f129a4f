/*
 * Describes a chart condition: all of its items and filtered items, which value to show, a value
 * type, an average constant, a fill type, default properties, an instance name and a percentage
 * flag.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

public interface ConditionValueObject
{
	public final static int VALUE_TYPE_NORMAL = 0;
	public final static int VALUE_TYPE_AVG_CONSTANT = 1;
	public final static int VALUE_TYPE_AVG = 2;

	public int getShowValueIndex();
	
	public List getAllItems();
	
	public List getFilteredItemNames();
	
	public List getFilteredItems(List items);
	
	public int getValueType();
	
	public double getAVGConstantValue();
	
	public int getFillType();
	
	public List getDefaultProperties();
	
	public String getInstance();
	
	public boolean usePercentage();
}
