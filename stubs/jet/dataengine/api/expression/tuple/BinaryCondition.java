// Stand-in for the report engine's two-operand condition: a variable compared with a value or a list of values.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

public class BinaryCondition extends Comparison implements IBinaryConditionExpression {
	public BinaryCondition(IBinaryConditionOperator operator, IExpression expression1, IExpression expression2) {
		super(operator, expression1, expression2);
	}

	public IExpression getExpression1() {
		return subject;
	}

	public IExpression getExpression2() {
		return (IExpression) operands[0];
	}

	public void setExpression1(IExpression expression) {
		subject = expression;
	}

	public void setExpression2(IExpression expression) {
		operands = new Object[] { expression };
	}
}
