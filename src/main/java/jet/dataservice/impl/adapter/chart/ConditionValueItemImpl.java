/*
 * Serializable description of one conditional option: a condition expression, the name returned
 * when it matches, the properties it controls, and flags for query use and percentage display.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValueItemImpl implements ConditionValueItem, Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so a deserialized item has a null condition and keeps only expressionStr as text.
	 */
	private transient IExpression condition;
	private List controlledProperties;
	/**
	 * Returned by CalculatingManagerImpl when this item's condition matches, and used as the
	 * item's key in ConditionValueObjectImpl.
	 */
	private String instance;
	private boolean isQuery;
	private boolean usePercentage;
	private String expressionStr;

	public IExpression getCondition() {
		return condition;
	}

	public List getControlledProperties() {
		return controlledProperties;
	}

	public String getInstance() {
		return instance;
	}

	public boolean isQuery() {
		return isQuery;
	}

	

	public void setCondition(IExpression condition) {
		this.condition = condition;
	}

	public void setControlledProperties(List controlledProperties) {
		this.controlledProperties = controlledProperties;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public void setQuery(boolean isQuery) {
		this.isQuery = isQuery;
	}

	/**
	 * Creates the list on first use, so an item built only through this method never returns null
	 * from getControlledProperties.
	 */
	public void addProperty(ConditionValueProperty pro) {
		if(controlledProperties==null)
			controlledProperties = new ArrayList();
		controlledProperties.add(pro);
	}

	public boolean usePercentage() {
		return usePercentage;
	}

	public void setUsePercentage(boolean usePercentage) {
		this.usePercentage = usePercentage;
	}

	public String getExpressionStr() {
		return expressionStr;
	}

	public void setExpressionStr(String expressionStr) {
		this.expressionStr = expressionStr;
	}
	
}
