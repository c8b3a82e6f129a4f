/*
 * Serializable holder pairing one chart value with its condition value items and default
 * properties, each stored and returned as given.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ChartValueObject;

public class ChartValueObjectImpl implements ChartValueObject, Serializable{
	private static final long serialVersionUID = 1L;
	
	private WDbValue value = null;
	private List items;
	private List defaultProperties;

	public WDbValue getValue() {
		return value;
	}
	public void setValue(WDbValue value) {
		this.value = value;
	}
	public List getConditionValueItems() {
		return items;
	}
	/**
	 * Replaces the whole list by reference; the getter returns that same list.
	 */
	public void setConditionValueItem(List items) {
		this.items = items;
	}
	public List getDefaultProperties() {
		return defaultProperties;
	}
	public void setDefaultProperties(List defaultProperties) {
		this.defaultProperties = defaultProperties;
	}
	
}
