// Stand-in for the report engine's description of an on-the-fly measure: its name, scope kind, qualified display
// name (what it is found by), display name (the one it gets), the element it is based on and its aggregate function.
package jet.reportLogic.objectInfo;

public class FlyMeasureInfo {

	private final String businessColumnName;
	private final int scopeType;
	private final String qualifyDisplayName;
	private final String displayName;
	private String basedQualifyDisplayName;
	private final String aggFunctionName;

	public FlyMeasureInfo(String businessColumnName, int scopeType, String qualifyDisplayName, String displayName,
			String aggFunctionName) {
		this.businessColumnName = businessColumnName;
		this.scopeType = scopeType;
		this.qualifyDisplayName = qualifyDisplayName;
		this.displayName = displayName;
		this.aggFunctionName = aggFunctionName;
	}

	/** @return the display name the measure gets (a new one when it is modified). */
	public String getDisplayName() {
		return displayName;
	}

	public String getBasedQualifyDisplayName() {
		return basedQualifyDisplayName;
	}

	public String getAggFunctionName() {
		return aggFunctionName;
	}

	public String getBusinessColumnName() {
		return businessColumnName;
	}

	public int getScopeType() {
		return scopeType;
	}

	public void setBasedQualifyDisplayName(String name) {
		basedQualifyDisplayName = name;
	}

	/** @return the name the measure is known by in its scope (the qualified display name). */
	public String getBusinessQualifyDisplayName() {
		return qualifyDisplayName;
	}

	public String getBusinessDisplayName() {
		return displayName;
	}

	/** @return the java.sql.Types code of the measure's values: an integer for a count, else a number. */
	public int getSqlType() {
		return "Count".equalsIgnoreCase(aggFunctionName) || "DistinctCount".equalsIgnoreCase(aggFunctionName)
				? java.sql.Types.INTEGER : java.sql.Types.DOUBLE;
	}

	public String toString() {
		return "FlyMeasureInfo[" + businessColumnName + ", " + displayName + " = " + aggFunctionName + "(" + basedQualifyDisplayName + ")]";
	}
}
