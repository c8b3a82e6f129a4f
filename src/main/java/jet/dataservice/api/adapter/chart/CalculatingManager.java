/*
 * Takes a condition object and an expression context through setters, then evaluates conditions
 * against an array of values and returns a list.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.WDbValue;

public interface CalculatingManager
{
	public void setConditionalContrObj(ConditionValueObject conditionVo);

	public void setExpressionContext(ExpressionContext eContext);
	
	public List calculateCondition(WDbValue[] values) throws DSException;
}
