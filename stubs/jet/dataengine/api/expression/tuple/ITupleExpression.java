// Stand-in for the report engine's condition on a tuple: evaluated on a tuple, its variables placed by the context.
package jet.dataengine.api.expression.tuple;

import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

public interface ITupleExpression extends IExpression {
	boolean evaluate(ITuple tuple, IExpressionContext context) throws DSException;

	/** The kind of condition (ExpressionToolKit's MULTI_LOGIC, SINGLE_LOGIC, SINGLE_CONDITION...; 0: none told). */
	default int expressionType() {
		return 0;
	}
}
