// Stand-in for the report engine's AND / OR of conditions.
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.TupleOperator;

public class MultiLogicExpression extends LogicExpression implements IMultiLogicExpression {
	private final IMultiLogicOperator operator;

	public MultiLogicExpression(IMultiLogicOperator operator, IExpression... children) throws ConditionException {
		super(OperatorTypes.getOpTypeName(operator.operatorType()), children);
		if (!AND.equals(getLogic()) && !OR.equals(getLogic()))
			throw new ConditionException("Not an AND / OR operator: " + getLogic());
		this.operator = operator;
	}

	/** AND (or OR) of the children. */
	public static MultiLogicExpression of(int operatorType, IExpression... children) {
		try {
			return new MultiLogicExpression(new TupleOperator(operatorType), children);
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public IMultiLogicOperator getOperator() {
		return operator;
	}

	public IExpression[] getExpressions() {
		return getChildExpressions().toArray(new IExpression[0]);
	}
}
