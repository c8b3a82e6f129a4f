// Stand-in for the report engine's crosstab header field info: the column a row/column header groups by, its depth,
// business view column and title.
package jet.reportLogic.objectInfo;

public class CTHdFldInfo {

	private final String runtimeColumnName;
	private final int sortOrder;
	private String blColumnName;
	private String title;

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

	/** @return the business view column of the header (its column when it has none). */
	public String get_blColumnName() {
		return blColumnName != null ? blColumnName : runtimeColumnName;
	}

	/** @return the header's title (its column when it has none). */
	public String get_title() {
		return title != null ? title : get_blColumnName();
	}

	void setNames(String blColumnName, String title) {
		this.blColumnName = blColumnName;
		this.title = title;
	}
}
