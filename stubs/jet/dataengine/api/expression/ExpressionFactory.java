// Stand-in for the report engine's expression factory: builds the stand-in's variables (ColumnReference, Constant,
// ParameterReference, FormulaReference, VariableList) and conditions (Comparison kinds, LogicExpression kinds).
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.SingleCalculateExpression;
import jet.dataengine.api.expression.tuple.BinaryCondition;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.MultiLogicExpression;
import jet.dataengine.api.expression.tuple.NotExpression;
import jet.dataengine.api.expression.tuple.SingleCondition;
import jet.dataengine.api.expression.tuple.TripleCondition;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.ColumnReference;
import jet.dataengine.api.expression.variable.Constant;
import jet.dataengine.api.expression.variable.FormulaReference;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.expression.variable.ParameterReference;
import jet.dataengine.api.expression.variable.VariableList;

public class ExpressionFactory implements IExpressionFactory {
	private static String name(String name) throws ConditionException {
		if (name == null || name.length() == 0)
			throw new ConditionException("A variable needs a name");
		return name;
	}

	public IConstant createConstant(String value) throws ConditionException {
		return createConstant(value, false);
	}

	public IConstant createConstant(String value, boolean specialField) throws ConditionException {
		if (value == null)
			throw new ConditionException("A constant needs a value");
		return new Constant(value, specialField);
	}

	public IReference createReference(String name) throws ConditionException {
		return new ColumnReference(name(name));
	}

	public IReference createReference(String name, boolean qualifyName) throws ConditionException {
		return new ColumnReference(name(name), qualifyName);
	}

	public IParameter createParameter(String name, boolean prompt) throws ConditionException {
		return new ParameterReference(prompt && name(name).startsWith("@") ? name.substring(1) : name(name));
	}

	public IFormula createFormula(String name) throws ConditionException {
		return new FormulaReference(name(name));
	}

	public IVariableList createVariableList(String name) {
		return new VariableList(name);
	}

	public ISingleCalculateExpression createSingleCalculateExp(ISingleCalculateOperator operator,
			IVariableExpression expression) throws ConditionException {
		return new SingleCalculateExpression(operator, variable(expression));
	}

	public ISingleConditionExpression createSingleConditionExp(ISingleConditionOperator operator, IExpression expression)
			throws ConditionException {
		check(operator.operatorType(), OperatorTypes.IS_NULL, OperatorTypes.IS_NOT_NULL);
		return new SingleCondition(operator, variable(expression));
	}

	public IBinaryConditionExpression createBinaryConditionExp(IBinaryConditionOperator operator, IExpression expression1,
			IExpression expression2) throws ConditionException {
		check(operator.operatorType(), OperatorTypes.EQUALS, OperatorTypes.NOT_EQUALS, OperatorTypes.MORE_THAN,
				OperatorTypes.MORE_THAN_EQUALS, OperatorTypes.LESS_THAN, OperatorTypes.LESS_THAN_EQUALS,
				OperatorTypes.LIKE, OperatorTypes.NOT_LIKE, OperatorTypes.IN, OperatorTypes.NOT_IN);
		return new BinaryCondition(operator, variable(expression1), variable(expression2));
	}

	public ITripleConditionExpression createTripleConditionExp(ITripleConditionOperator operator, IExpression expression1,
			IExpression expression2, IExpression expression3) throws ConditionException {
		check(operator.operatorType(), OperatorTypes.BETWEEN, OperatorTypes.NOT_BETWEEN);
		return new TripleCondition(operator, variable(expression1), variable(expression2), variable(expression3));
	}

	public ISingleLogicExpression createSingleLogicExp(ISingleLogicOperator operator, IBooleanExpression expression)
			throws ConditionException {
		check(operator.operatorType(), OperatorTypes.NOT);
		if (expression == null)
			throw new ConditionException("NOT needs a condition");
		return new NotExpression(operator, expression);
	}

	public IMultiLogicExpression createMultiLogicExp(IMultiLogicOperator operator, IExpression[] expressions)
			throws ConditionException {
		for (IExpression e : expressions)
			if (!(e instanceof IBooleanExpression))
				throw new ConditionException("Not a condition: " + e);
		return new MultiLogicExpression(operator, expressions);
	}

	static void check(int type, int... allowed) throws ConditionException {
		for (int a : allowed)
			if (a == type)
				return;
		throw new ConditionException("Operator " + OperatorTypes.getOpTypeName(type) + " does not fit here");
	}

	private static IVariableExpression variable(IExpression e) throws ConditionException {
		if (!(e instanceof IVariableExpression))
			throw new ConditionException("Not a variable: " + e);
		return (IVariableExpression) e;
	}
}
