// Stand-in for the report engine's catalog formula: a name and an SQL expression over a query's columns, run as
// an extra select column; it makes the report-side formula objects (jet.formula.JetRptFormula).
package jet.universe;

import jet.formula.JetRptFormula;

public class JetUFormula extends JetUResourceEntity implements JetUFormulaInterface {

	/** The engine's formula flags. */
	public static class FormulaInfo {
		/** A global formula is computed once over the whole data, not per record. */
		public boolean isGlobal;
		/** The names (upper case) the expression refers to. */
		public java.util.Vector refFormula = new java.util.Vector();
	}

	public FormulaInfo formulainfo = new FormulaInfo();
	private String expression;
	private String connectionName;
	private JetRptFormula rptFormula;

	/** The formula's name. */
	public final jet.controls.JetString name;
	/** The formula was made for grouping (a group-by formula, hidden from field lists). */
	private boolean groupBy;

	public JetUFormula(String instName) {
		super(instName);
		this.name = new jet.controls.JetString(instName);
	}

	public JetUFormula(String instName, String expression) {
		this(instName);
		setExpression(expression);
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
		this.rptFormula = null;
		formulainfo.refFormula.clear();
		if (expression != null) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("'[^']*'|@?[A-Za-z_][A-Za-z0-9_]*").matcher(expression);
			while (m.find())
				if (!m.group().startsWith("'") && !formulainfo.refFormula.contains(m.group().toUpperCase()))
					formulainfo.refFormula.add(m.group().toUpperCase());
		}
	}

	/** @return the connection the formula is limited to, or null for a formula of every connection. */
	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	/** A formula is constant when its expression reads no column (only literals and parameters). */
	public boolean isConstant() {
		return JetRptFormula.isConstantExpression(expression);
	}

	/** @return the report-side formula of this catalog formula (one instance, kept). */
	public synchronized JetRptFormula getRptFormula() {
		if (rptFormula == null)
			rptFormula = createNewJetRptFmlInstance();
		return rptFormula;
	}

	/** @return a new report-side formula of this name and expression. */
	public JetRptFormula createNewJetRptFmlInstance() {
		JetRptFormula f = new JetRptFormula(instName, expression);
		f.setGlobal(formulainfo.isGlobal);
		f.setSource(this);
		return f;
	}
}
