// Stand-in for the report engine's one-operand calculation: a variable whose value is the operator applied to the
// value of another variable (its name is the other variable's name).
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.variable.IVariableExpression;

public interface ISingleCalculateExpression extends IVariableExpression {
	ISingleCalculateOperator getOperator();

	IVariableExpression getExpression();
}
