package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * A chart value condition: the condition, the properties it controls and its instance name.
 */
public interface ConditionValueItem
{
	public IExpression getCondition();

	/**
	 * A raw List holding the ConditionValueProperty objects this condition sets.
	 */
	public List getControlledProperties();

	public String getInstance();

	public boolean isQuery();

	public boolean usePercentage();

	public String getExpressionStr();
}
