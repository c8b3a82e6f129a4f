// Stand-in for the report engine's on-the-fly formula/measure logic: fly formulas and measures are children of
// the scope's report (JetRptFlyFormula / JetRptFlyMeasure with props DisplayName, Expression or RefMappingName
// and AggFunction, and the scope's DataSourceName / QueryName / BusinessViewName); added, changed, removed here.
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

public class OnTheFlyFormulaMeasureLogic extends BasicComponentLogic {

	public BLNode getBLNode(Scope scope, String qualifiedDisplayName) {
		return scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
	}

	public BLNode getBLNodeByBLQualifyName(Scope scope, String qualifyName) {
		return scope.getBLNodeByBLQualifyName(qualifyName);
	}

	private Vector list(Scope scope, Class type) {
		Vector result = new Vector();
		for (Object o : scope.getBLNodes())
			if (type.isInstance(o))
				result.add(o);
		return result;
	}

	public Vector getJetRptFlyFormulaList(Scope scope) {
		return list(scope, JetRptFlyFormula.class);
	}

	public Vector getJetRptFlyMeasureList(Scope scope) {
		return list(scope, JetRptFlyMeasure.class);
	}

	private void checkName(Scope scope, String displayName, Object self) throws DisplayNameAlreadyExistsException {
		BLNode other = scope.getBLNodeByQualifiedDisplayName(displayName);
		if (other != null && other != self)
			throw new DisplayNameAlreadyExistsException(displayName);
	}

	private static void checkExpression(String expression) throws ParseFormulaFailedException {
		if (expression == null || expression.trim().isEmpty())
			throw new ParseFormulaFailedException("empty formula expression");
		int depth = 0;
		for (char c : expression.toCharArray()) {
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (depth < 0)
				break;
		}
		if (depth != 0)
			throw new ParseFormulaFailedException("unbalanced parentheses in formula: " + expression);
	}

	private static String newName(Scope scope, String prefix) {
		int n = 1;
		while (scope.getReport().nameToObject(prefix + n) != null)
			n++;
		return prefix + n;
	}

	private static void placeIn(Scope scope, JetObject node, String displayName) {
		node.setProperty("DisplayName", displayName);
		if (scope.getDataSourceName() != null)
			node.setProperty("DataSourceName", scope.getDataSourceName());
		if (scope.getQueryName() != null)
			node.setProperty("QueryName", scope.getQueryName());
		if (scope.getBLName() != null)
			node.setProperty("BusinessViewName", scope.getBLName());
		scope.getReport().add(node);
	}

	public JetRptFlyFormula addOnTheFlyFormula(Scope scope, String displayName, String expression)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException {
		checkName(scope, displayName, null);
		checkExpression(expression);
		JetRptFlyFormula f = new JetRptFlyFormula(newName(scope, "FlyFormula"));
		f.setProperty("Expression", expression);
		placeIn(scope, f, displayName);
		return f;
	}

	/** The measure aggregates the column of the node it is based on (a fly formula's mapping name, else the name). */
	public JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName, String basedQualifyDisplayName,
			String aggFunctionName) throws DisplayNameAlreadyExistsException {
		checkName(scope, displayName, null);
		JetRptFlyMeasure m = new JetRptFlyMeasure(newName(scope, "FlyMeasure"));
		setMeasure(scope, m, basedQualifyDisplayName, aggFunctionName);
		placeIn(scope, m, displayName);
		return m;
	}

	private void setMeasure(Scope scope, JetRptFlyMeasure m, String based, String agg) {
		BLNode node = scope.getBLNodeByQualifiedDisplayName(based);
		m.setProperty("RefMappingName", node instanceof JetRptFlyFormula ? ((JetRptFlyFormula) node).getMappingName() : based);
		m.setProperty("BasedOn", based);
		if (agg != null)
			m.setProperty("AggFunction", agg);
	}

	public void modifyOnTheFlyFormula(Scope scope, String displayName, String newDisplayName, String expression)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException {
		BLNode node = scope.getBLNodeByQualifiedDisplayName(displayName);
		if (!(node instanceof JetRptFlyFormula))
			throw new IllegalArgumentException("no fly formula " + displayName);
		checkName(scope, newDisplayName, node);
		checkExpression(expression);
		JetRptFlyFormula f = (JetRptFlyFormula) node;
		f.setProperty("DisplayName", newDisplayName);
		f.setProperty("Expression", expression);
	}

	public void modifyOnTheFlyMeasure(Scope scope, String displayName, String newDisplayName, String basedQualifyDisplayName,
			String aggFunctionName) throws DisplayNameAlreadyExistsException {
		BLNode node = scope.getBLNodeByQualifiedDisplayName(displayName);
		if (!(node instanceof JetRptFlyMeasure))
			throw new IllegalArgumentException("no fly measure " + displayName);
		checkName(scope, newDisplayName, node);
		JetRptFlyMeasure m = (JetRptFlyMeasure) node;
		m.setProperty("DisplayName", newDisplayName);
		setMeasure(scope, m, basedQualifyDisplayName, aggFunctionName);
	}

	private void delete(Scope scope, String displayName, Class type) {
		BLNode node = scope.getBLNodeByQualifiedDisplayName(displayName);
		if (type.isInstance(node))
			remove((JetObject) node);
	}

	public void delOnTheFlyFormula(Scope scope, String displayName) {
		delete(scope, displayName, JetRptFlyFormula.class);
	}

	public void delOnTheFlyMeasure(Scope scope, String displayName) {
		delete(scope, displayName, JetRptFlyMeasure.class);
	}
}
