// Stand-in for the report engine's expression factory: builds variables (columns, constants, parameters, formulas,
// lists) and conditions (one-, two-, three-operand conditions, AND / OR, NOT) from operators.
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public interface IExpressionFactory {
	IConstant createConstant(String value) throws ConditionException;

	/** specialField: the value names a special field. */
	IConstant createConstant(String value, boolean specialField) throws ConditionException;

	IReference createReference(String name) throws ConditionException;

	/** qualifyName: the name is a qualified (business view) name or a cell's condition reference. */
	IReference createReference(String name, boolean qualifyName) throws ConditionException;

	/** prompt: the name is written with its "@" prompt mark (taken off). */
	IParameter createParameter(String name, boolean prompt) throws ConditionException;

	IFormula createFormula(String name) throws ConditionException;

	IVariableList createVariableList(String name) throws ConditionException;

	ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator operator, IVariableExpression expression)
			throws ConditionException;

	ISingleConditionExpression createSingleConditionExp(ISingleConditionOperator operator, IExpression expression)
			throws ConditionException;

	IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator operator, IExpression expression1,
			IExpression expression2) throws ConditionException;

	ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator, IExpression expression1,
			IExpression expression2, IExpression expression3) throws ConditionException;

	ISingleLogicExpression createSingleLogicExp(ISingleLogicOperator operator, IBooleanExpression expression)
			throws ConditionException;

	IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator operator, IExpression[] expressions)
			throws ConditionException;
}
