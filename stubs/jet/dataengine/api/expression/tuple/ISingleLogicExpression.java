// Stand-in for the report engine's NOT of a condition.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

public interface ISingleLogicExpression extends IBooleanExpression, ITupleExpression {
	ISingleLogicOperator getOperator();

	IExpression getExpression();
}
