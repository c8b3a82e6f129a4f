// Stand-in for the report engine's variable expression: a named column or data container reference.
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

public interface IVariableExpression extends IExpression {
	String getName() throws ConditionException;

	/** One of ExpressionToolKit's expression types. */
	int expressionType();
}
