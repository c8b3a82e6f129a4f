// Stand-in for the report engine's converter of a query condition into a filter expression of a data container.
package jet.report.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.filter.JetFilterExpression;

public class CvIExpression {

	/** @return the filter expression holding the condition, or null for no condition. */
	public JetFilterExpression cvIExpresstion(IBooleanExpression condition) throws ConditionException {
		return condition == null ? null : new JetFilterExpression(condition);
	}
}
