// Stand-in for the report engine's expression tool kit: tells the kinds of variable expressions apart, combines
// conditions and lists the variables (columns, formulas, parameters) an expression uses.
package jet.dataengine.api.expression;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.LogicExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class ExpressionToolKit {
	/** Expression types of variables: a query column, a reference to a data container's column, a parameter, a formula. */
	public static final int COLUMN = 0, DATA_CONTAINER_REFERENCE = 1, PARAMETER = 2, FORMULA = 3;

	public static boolean isDataContainerReference(int expressionType) {
		return expressionType == DATA_CONTAINER_REFERENCE;
	}

	/** a AND b (either null: the other). */
	public static IExpression buildAndExpression(IExpression a, IExpression b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new LogicExpression(LogicExpression.AND, a, b);
	}

	/**
	 * The expression over the query's mapping names. The stand-in's catalogs have no business views: names are
	 * the query's column names already, so the expression is the one given.
	 */
	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe, JetRptReport report, String dataSourceName,
			String queryName, int scopeType, String blName, IExpression exp) {
		return exp;
	}

	public static Vector getRefChildren(IExpression exp) {
		return collect(exp, IReference.class);
	}

	public static Vector getFormulaChildren(IExpression exp) {
		return collect(exp, IFormula.class);
	}

	public static Vector getParameterChildren(IExpression exp) {
		return collect(exp, IParameter.class);
	}

	public static String[] getDependentRefNames(IBooleanExpression exp) throws ConditionException {
		return names(getRefChildren(exp));
	}

	public static String[] getDependentParNames(IBooleanExpression exp) throws ConditionException {
		return names(getParameterChildren(exp));
	}

	public static String[] getDependentForNames(IBooleanExpression exp) throws ConditionException {
		return names(getFormulaChildren(exp));
	}

	private static String[] names(Vector variables) throws ConditionException {
		Set<String> names = new LinkedHashSet<>();
		for (Object v : variables)
			names.add(((IVariableExpression) v).getName());
		return names.toArray(new String[0]);
	}

	private static Vector collect(IExpression exp, Class<?> kind) {
		Vector found = new Vector();
		collect(exp, kind, found);
		return found;
	}

	private static void collect(IExpression exp, Class<?> kind, Vector found) {
		if (exp == null)
			return;
		if (kind.isInstance(exp))
			found.add(exp);
		for (IExpression child : exp.getChildExpressions())
			collect(child, kind, found);
	}
}
