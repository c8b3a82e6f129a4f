// Stand-in for the report engine's three-operand condition: a variable (not) between two values.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

public class TripleCondition extends Comparison implements ITripleConditionExpression {
	public TripleCondition(ITripleConditionOperator operator, IExpression expression1, IExpression expression2,
			IExpression expression3) {
		super(operator, expression1, expression2, expression3);
	}

	public IExpression getExpression1() {
		return subject;
	}

	public IExpression getExpression2() {
		return (IExpression) operands[0];
	}

	public IExpression getExpression3() {
		return (IExpression) operands[1];
	}
}
