// Stand-in for the report engine's AND / OR of conditions.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;

public interface IMultiLogicExpression extends IMultiBooleanExpression, ITupleExpression {
	IMultiLogicOperator getOperator();
}
