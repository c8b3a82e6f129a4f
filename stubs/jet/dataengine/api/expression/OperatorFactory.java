// Stand-in for the report engine's operator factory: TupleOperators of the kind asked for (a code of another kind
// is refused), and special function calculations.
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.SpecFuncCalculateOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.tuple.op.TupleOperator;
import jet.formula.SpecFormulaInfo;

public class OperatorFactory implements IOperatorFactory {
	public ISingleConditionOperator createSingleConsitionOp(int type) throws ConditionException {
		ExpressionFactory.check(type, OperatorTypes.IS_NULL, OperatorTypes.IS_NOT_NULL);
		return new TupleOperator(type);
	}

	public IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException {
		ExpressionFactory.check(type, OperatorTypes.EQUALS, OperatorTypes.NOT_EQUALS, OperatorTypes.MORE_THAN,
				OperatorTypes.MORE_THAN_EQUALS, OperatorTypes.LESS_THAN, OperatorTypes.LESS_THAN_EQUALS,
				OperatorTypes.LIKE, OperatorTypes.NOT_LIKE, OperatorTypes.IN, OperatorTypes.NOT_IN);
		return new TupleOperator(type);
	}

	public ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException {
		ExpressionFactory.check(type, OperatorTypes.BETWEEN, OperatorTypes.NOT_BETWEEN);
		return new TupleOperator(type);
	}

	public IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException {
		ExpressionFactory.check(type, OperatorTypes.AND, OperatorTypes.OR);
		return new TupleOperator(type);
	}

	public ISingleLogicOperator createNotOp() throws ConditionException {
		return new TupleOperator(OperatorTypes.NOT);
	}

	public ISingleCalculateOperator createSingleSpecFuncCalculateOp(SpecFormulaInfo info) throws ConditionException {
		if (info == null)
			throw new ConditionException("No special function");
		return new SpecFuncCalculateOperator(info);
	}
}
