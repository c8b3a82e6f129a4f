// Stand-in for the report engine's NOT of a condition.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

public class NotExpression extends LogicExpression implements ISingleLogicExpression {
	private final ISingleLogicOperator operator;

	public NotExpression(ISingleLogicOperator operator, IBooleanExpression expression) {
		super(NOT, expression);
		this.operator = operator;
	}

	public ISingleLogicOperator getOperator() {
		return operator;
	}

	public IExpression getExpression() {
		return getChildExpressions().get(0);
	}
}
