// Stand-in for the report engine's expression tool kit: tells the kinds of expressions apart, combines, copies,
// writes and reads conditions, and lists the variables (columns, formulas, parameters) an expression uses.
// The written form: @"column" = "value", @"column" in ("a", "b"), @"column" between "1" and "9",
// @"column" is null, "@param" (a parameter or formula in a quoted value), joined by and / or / not and parentheses.
package jet.dataengine.api.expression;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.MultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.TupleOperator;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionToolKit {
	/**
	 * Expression types of variables: a query column, a reference to a data container's column, a parameter, a formula,
	 * a constant, a list of variables, a calculated value.
	 */
	public static final int COLUMN = 32769, DATA_CONTAINER_REFERENCE = 32801, PARAMETER = 32776, FORMULA = 32772,
			CONSTANT = 32770, VARIABLE_LIST = 32784, SINGLE_CALCULATE = 32832;

	/** Expression types of conditions (ITupleExpression.expressionType()). */
	public static final int SINGLE_LOGIC = 1183745, SINGLE_CONDITION = 1183746, BINARY_CONDITION = 1314818,
			TRIPLE_CONDITION = 1576962, MULTI_LOGIC = 3149825;

	public static boolean isDataContainerReference(int expressionType) {
		return expressionType == DATA_CONTAINER_REFERENCE;
	}

	/** a AND b (either null: the other). */
	public static IExpression buildAndExpression(IExpression a, IExpression b) throws ConditionException {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new MultiLogicExpression(new TupleOperator(OperatorTypes.AND), new IExpression[] { a, b });
	}

	/** a OR b (either null: the other). */
	public static IExpression buildOrExpression(IExpression a, IExpression b) throws ConditionException {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new MultiLogicExpression(new TupleOperator(OperatorTypes.OR), new IExpression[] { a, b });
	}

	/** A copy of the condition tree (variables, which do not change, are shared). */
	public static IExpression cloneExpression(IExpression exp) throws ConditionException {
		return ExpressionText.copy(exp);
	}

	/**
	 * The expression written as text: with names, true writes the form parseStringToIExpression reads back
	 * (@"column", quoted values), false writes names and values plainly (for display).
	 */
	public static String unifyStringFormatOfExp(IExpression exp, boolean withNames) throws ConditionException {
		return ExpressionText.write(exp, withNames);
	}

	/**
	 * Reads a condition written in the engine's form (see the head of this file). A name is a parameter if the
	 * catalog has a parameter of that name, a formula if it is one of the formulas given or of the catalog's data
	 * source, else a column of the query. Empty text: null.
	 */
	public static IExpression parseStringToIExpression(String text, JetUUniverse universe, String dataSourceName,
			String queryName, JetUFormula[] formulas) {
		if (text == null || text.trim().length() == 0)
			return null;
		return new ExpressionText(text, universe, formulas).parse();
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
