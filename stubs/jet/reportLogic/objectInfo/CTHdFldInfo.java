// Stand-in for the report engine's crosstab header field info: the column a row/column header groups by and its depth.
package jet.reportLogic.objectInfo;

public class CTHdFldInfo {

	private final String runtimeColumnName;
	private final int sortOrder;

	public CTHdFldInfo(String runtimeColumnName, int sortOrder) {
		this.runtimeColumnName = runtimeColumnName;
		this.sortOrder = sortOrder;
	}

	public String getRuntimeColumnName() {
		return runtimeColumnName;
	}

	public int get_sortOrder() {
		return sortOrder;
	}
}
