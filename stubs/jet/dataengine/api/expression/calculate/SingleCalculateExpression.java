// Stand-in for the report engine's one-operand calculation: the operator applied to a variable's value.
package jet.dataengine.api.expression.calculate;

import java.util.Collections;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

public class SingleCalculateExpression implements ISingleCalculateExpression {
	private final ISingleCalculateOperator operator;
	private final IVariableExpression expression;

	public SingleCalculateExpression(ISingleCalculateOperator operator, IVariableExpression expression) {
		this.operator = operator;
		this.expression = expression;
	}

	public ISingleCalculateOperator getOperator() {
		return operator;
	}

	public IVariableExpression getExpression() {
		return expression;
	}

	public String getName() throws ConditionException {
		return expression.getName();
	}

	public int expressionType() {
		return ExpressionToolKit.SINGLE_CALCULATE;
	}

	public List<IExpression> getChildExpressions() {
		return Collections.singletonList((IExpression) expression);
	}

	public String toString() {
		return "key(" + expression + ")";
	}
}
