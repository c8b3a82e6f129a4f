/*
 * Holds the ordered condition value items for a chart value together with display settings and
 * default properties. Items are kept both in a list, which CalculatingManagerImpl scans in order,
 * and in a map keyed by instance name, which getFilteredItems uses to pick items by name.
 * setAllItems and addItem keep both in step.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValueObjectImpl implements ConditionValueObject, Serializable{
	private int showValueIndex = 0;
	/**
	 * The list given to setAllItems is kept as is, so later addItem calls append to the caller's
	 * list.
	 */
	private List allItems;
	private int valueType;
	private double aVGValueConstant;
	private int fillType;
	private List defaultProps = null;
	/**
	 * With duplicate instance names the later item wins here while both stay in allItems.
	 */
	private Map itemMap = new HashMap();
	private String instance;
	private boolean usePercentage;
	private List filterItemNames;
	
	public int getShowValueIndex() {
		return showValueIndex;
	}
	
	public List getAllItems() {
		return allItems;
	}
	
	public int getValueType() {
		return valueType;
	}
	
	public double getAVGConstantValue() {
		return aVGValueConstant;
	}
	
	public void setShowValueIndex(int index) {
		this.showValueIndex = index;
	}
	

	/**
	 * Adds to the map without clearing it, so entries from earlier items remain findable by name.
	 */
	public void setAllItems(List list) {
		this.allItems = list;
		for(Iterator it = list.iterator(); it.hasNext();) {
			ConditionValueItem valueItem = (ConditionValueItem)it.next();
			itemMap.put(valueItem.getInstance(), valueItem);
		}
	}
	
	
	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
	
	public void setAVGValueConstant(double constant) {
		this.aVGValueConstant = constant;
	}
	
	public void addItem(ConditionValueItem item) {
		if(allItems==null)
			allItems = new ArrayList();
		itemMap.put(item.getInstance(), item);
		allItems.add(item);
	}

	public int getFillType() {
		return fillType;
	}

	public void setFillType(int fillType) {
		this.fillType = fillType;
	}

	public List getDefaultProperties() {
		return defaultProps;
	}

	public void setDefaultProperties(List properties) {
		this.defaultProps = properties;
	}

	public void addDefaultProp(ConditionValueProperty prop) {
		if(defaultProps==null)
			defaultProps = new ArrayList();
		defaultProps.add(prop);
		
	}

	/**
	 * Names are appended to filterItemNames without duplicates and kept across calls. The result
	 * follows the order of the input, skips unknown names and repeats items for repeated names;
	 * e.g. names A, X, A with only A known add A and X to the list and return [A, A]. A null input
	 * still creates the name list and returns an empty list.
	 */
	public List getFilteredItems(List items) {
		// remember the requested names, then look up the matching items
		if(filterItemNames==null)
			filterItemNames = new ArrayList();
		if(items!=null) {
		for(Iterator it=items.iterator(); it.hasNext();) {
			String s = (String)it.next();
			if(!filterItemNames.contains(s))
				filterItemNames.add(s);
		}
		}
		List nv = new ArrayList();
		if(items!=null) {
		for(Iterator it = items.iterator(); it.hasNext();) {
			ConditionValueItem item = (ConditionValueItem)itemMap.get((String)it.next());
			if(item!=null)
				nv.add(item);
		}
		}
		return nv;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public boolean usePercentage() {
		return usePercentage;
	}

	public void setUsePercentage(boolean usePercentage) {
		this.usePercentage = usePercentage;
	}

	public List getFilteredItemNames() {
		return filterItemNames;
	}

	public void setFilterItemNames(List filteredItems) {
		this.filterItemNames = filteredItems;
	}
	
}
