// Stand-in for the report engine's description of an on-the-fly measure: its name, scope kind, qualified display
// name, the element it is based on and its aggregate function.
package jet.reportLogic.objectInfo;

public class FlyMeasureInfo {

	private final String businessColumnName;
	private final int scopeType;
	private final String displayName;
	private String basedQualifyDisplayName;
	private final String aggFunctionName;

	public FlyMeasureInfo(String businessColumnName, int scopeType, String displayName, String basedQualifyDisplayName,
			String aggFunctionName) {
		this.businessColumnName = businessColumnName;
		this.scopeType = scopeType;
		this.displayName = displayName;
		this.basedQualifyDisplayName = basedQualifyDisplayName;
		this.aggFunctionName = aggFunctionName;
	}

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
		return displayName;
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
