// Stand-in for the report engine's converter of a query condition into a filter expression of a data container.
package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.filter.JetFilterExpression;

public class CvIExpression {

	/**
	 * @return the filter expression holding the condition, or null for no condition
	 * @throws ConditionException when the expression is not a condition on records
	 */
	public JetFilterExpression cvIExpresstion(IExpression condition) throws ConditionException {
		if (condition != null && !(condition instanceof IBooleanExpression))
			throw new ConditionException("Not a condition: " + condition);
		return condition == null ? null : new JetFilterExpression(condition);
	}
}
