// Stand-in for the report engine's crosstab summary field info: the column summarised and the aggregate function.
package jet.reportLogic.objectInfo;

public class CTSumFldInfo {

	private final String runtimeColumnName;
	private final String aggFunc;

	public CTSumFldInfo(String runtimeColumnName, String aggFunc) {
		this.runtimeColumnName = runtimeColumnName;
		this.aggFunc = aggFunc;
	}

	public String getRuntimeColumnName() {
		return runtimeColumnName;
	}

	public String get_aggFunc() {
		return aggFunc;
	}
}
