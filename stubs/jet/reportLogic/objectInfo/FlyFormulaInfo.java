// Stand-in for the report engine's description of an on-the-fly formula: its business column name, scope kind,
// qualified display name (what it is found by), display name and expression.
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

	/** @return the name the formula is known by in its scope (the qualified display name). */
	public String getDisplayName() {
		return qualifyDisplayName;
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

	public String toString() {
		return "FlyFormulaInfo[" + businessColumnName + ", " + qualifyDisplayName + " = " + formulaExpression + "]";
	}
}
