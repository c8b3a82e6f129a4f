// Stand-in for the report engine's description of an on-the-fly formula: its business column name, scope kind,
// qualified display name (what it is found by), display name (the one it gets) and expression, and the type of its values.
package jet.reportLogic.objectInfo;

public class FlyFormulaInfo {

	private final String businessColumnName;
	private final int scopeType;
	private final String qualifyDisplayName;
	private final String displayName;
	private final String formulaExpression;

	public FlyFormulaInfo(String businessColumnName, int scopeType, String qualifyDisplayName, String displayName,
			String formulaExpression) {
		this.businessColumnName = businessColumnName;
		this.scopeType = scopeType;
		this.qualifyDisplayName = qualifyDisplayName;
		this.displayName = displayName;
		this.formulaExpression = formulaExpression;
	}

	/** @return the display name the formula gets (a new one when it is modified). */
	public String getDisplayName() {
		return displayName;
	}

	public String getFormulaExpression() {
		return formulaExpression;
	}

	public String getBusinessColumnName() {
		return businessColumnName;
	}

	public String getBusinessQualifyDisplayName() {
		return qualifyDisplayName;
	}

	public String getBusinessDisplayName() {
		return displayName;
	}

	public int getScopeType() {
		return scopeType;
	}

	/**
	 * @return the java.sql.Types code of the formula's values, from its expression (an SQL expression over the
	 *         query's columns): text when it holds a text literal or joins with ||, an integer for a count, else a
	 *         number
	 */
	public int getSqlType() {
		String e = formulaExpression == null ? "" : formulaExpression;
		if (e.indexOf('\'') >= 0 || e.indexOf('"') >= 0 || e.contains("||"))
			return java.sql.Types.VARCHAR;
		if (e.trim().toUpperCase().startsWith("COUNT("))
			return java.sql.Types.INTEGER;
		return java.sql.Types.DOUBLE;
	}

	/** @return whether the formula is a summary (it aggregates: SUM, COUNT ...), so it groups the records. */
	public boolean isGroupBy() {
		return jet.rptservice.util.ReportTools.getFormulaType(null, null, new jet.universe.JetUFormula(businessColumnName,
				formulaExpression)) == jet.rptservice.util.ReportTools.FORMULA_SUMMARY;
	}

	public String toString() {
		return "FlyFormulaInfo[" + businessColumnName + ", " + qualifyDisplayName + " = " + formulaExpression + "]";
	}
}
