// Stand-in for the report engine's expression factory creator: hands out the expression and operator factories.
package jet.dataengine.api.expression;

public class ExpressionFactoryCreator {
	private static final IExpressionFactory EXPRESSIONS = new ExpressionFactory();
	private static final IOperatorFactory OPERATORS = new OperatorFactory();

	public static IExpressionFactory getIExpressionFactory() throws ConditionException {
		return EXPRESSIONS;
	}

	public static IOperatorFactory getIOperatorFactory() throws ConditionException {
		return OPERATORS;
	}
}
