// Stand-in for the report engine's crosstab header field info: the column a row/column header groups by, its depth,
// business view column and title.
package jet.reportLogic.objectInfo;

public class CTHdFldInfo {

	private final String runtimeColumnName;
	private int sortOrder;
	private boolean xheader;
	private final java.util.Hashtable properties = new java.util.Hashtable();
	private String blColumnName;
	private String title;

	public CTHdFldInfo(String runtimeColumnName, int sortOrder) {
		this.runtimeColumnName = runtimeColumnName;
		this.sortOrder = sortOrder;
	}

	/** A header of a crosstab still to be made: a column header (xheader) or a row header. */
	public CTHdFldInfo(String runtimeColumnName, boolean xheader) {
		this(runtimeColumnName, 0);
		this.xheader = xheader;
	}

	public boolean is_isXheader() {
		return xheader;
	}

	public void set_isXheader(boolean xheader) {
		this.xheader = xheader;
	}

	public void set_blColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public void set_sortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void set_title(String title) {
		this.title = title;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public java.util.Hashtable getProperties() {
		return properties;
	}

	/** @return the column of the data the field shows: the one given, else (none or empty) its business column. */
	public String getRuntimeColumnName() {
		return runtimeColumnName == null || runtimeColumnName.length() == 0 ? blColumnName : runtimeColumnName;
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
