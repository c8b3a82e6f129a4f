// Stand-in for the report engine's operator factory: the operators of OperatorTypes' codes, by kind.
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.formula.SpecFormulaInfo;

public interface IOperatorFactory {
	ISingleConditionOperator createSingleConsitionOp(int type) throws ConditionException;

	IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException;

	ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException;

	IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException;

	ISingleLogicOperator createNotOp() throws ConditionException;

	ISingleCalculateOperator createSingleSpecFuncCalculateOp(SpecFormulaInfo info) throws ConditionException;
}
