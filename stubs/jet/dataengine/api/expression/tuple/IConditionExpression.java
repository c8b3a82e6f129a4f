// Stand-in for the report engine's condition: a variable compared by an operator (with none, one or two operands).
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public interface IConditionExpression extends ITupleExpression, IBooleanExpression {
	ITupleOperator getOperator();
}
