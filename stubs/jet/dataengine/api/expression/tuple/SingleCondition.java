// Stand-in for the report engine's one-operand condition: a variable is (not) null.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;

public class SingleCondition extends Comparison implements ISingleConditionExpression {
	public SingleCondition(ISingleConditionOperator operator, IExpression expression) {
		super(operator, expression);
	}

	public IExpression getExpression() {
		return subject;
	}
}
