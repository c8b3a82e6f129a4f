// Stand-in for the report engine's formula object: a named SQL expression (prop "Expression") run as an extra
// select column; constant when it reads no column, global when computed once over all data (prop "Global").
package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.universe.JetUFormula;

public class JetRptFormula extends JetObject {

	private DbColDesc colDesc;
	private JetUFormula source;

	public JetRptFormula(String instName) {
		super(instName);
	}

	public JetRptFormula(String instName, String expression) {
		super(instName);
		setExpression(expression);
	}

	public String getName() {
		return instName;
	}

	public String getExpression() {
		JetProperty p = nameToProperty("Expression");
		return p == null || p.getObject() == null ? null : p.getObject().toString();
	}

	public void setExpression(String expression) {
		setProperty("Expression", expression);
		colDesc = null;
	}

	public boolean isConstant() {
		return isConstantExpression(getExpression());
	}

	public boolean isGlobal() {
		JetProperty p = nameToProperty("Global");
		return p != null && Boolean.parseBoolean(String.valueOf(p.getObject()));
	}

	public void setGlobal(boolean global) {
		setProperty("Global", Boolean.valueOf(global));
	}

	/** @return the catalog formula this one was made from, or null for a report's own formula. */
	public JetUFormula getSource() {
		return source;
	}

	public void setSource(JetUFormula source) {
		this.source = source;
	}

	/**
	 * The description of the formula's result column: the one set, else the type found by running the expression
	 * as an extra column of a catalog query it fits (the catalog formula's); a text column if none can run it.
	 */
	public DbColDesc getColDesc() {
		if (colDesc == null && source != null && source.getUniverse() != null)
			colDesc = probeType();
		if (colDesc == null)
			colDesc = new DbColDesc(instName, Types.VARCHAR, 0, 0, 1);
		return colDesc;
	}

	public void setColDesc(DbColDesc colDesc) {
		this.colDesc = colDesc;
	}

	private DbColDesc probeType() {
		java.util.List queries = source.getUniverse().getQueries();
		for (int i = 0; i < queries.size(); i++) {
			jet.universe.JetUQueriable q = (jet.universe.JetUQueriable) queries.get(i);
			if (source.getConnectionName() != null && !source.getConnectionName().equalsIgnoreCase(q.getConnectionName()))
				continue;
			try {
				DbColDesc[] cols = source.getUniverse().formulaColumns(q, new JetUFormula[] { source });
				return cols[cols.length - 1];
			} catch (java.sql.SQLException e) {
				// the expression does not fit this query: try the next
			}
		}
		return null;
	}

	/** An expression is constant when, string literals and `@parameters` aside, it names no column. */
	public static boolean isConstantExpression(String expression) {
		if (expression == null)
			return true;
		String s = expression.replaceAll("'([^']|'')*'", " ").replaceAll("@[A-Za-z_][A-Za-z0-9_]*", " ");
		s = s.replaceAll("(?i)\\b(null|true|false|and|or|not|case|when|then|else|end|is|in|like|between)\\b", " ");
		s = s.replaceAll("[0-9]+([.][0-9]+)?([eE][-+]?[0-9]+)?", " ");
		return !s.matches("(?s).*([A-Za-z_\"]).*");
	}

	public String toString() {
		return instName + "=" + getExpression();
	}
}
