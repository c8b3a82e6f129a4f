package jet.rptservice.pub;

/**
 * A column a link uses: its name and the type of the resource it names (0 a query column, else a business view
 * element's qualified name).
 */
public class ColumnNameDataResourceTypeInfo {

	private final String columnName;
	/**
	 * Both fields are final, so a built instance never changes.
	 */
	private final int dataResourceType;

	public ColumnNameDataResourceTypeInfo(String columnName, int dataResourceType) {
		this.columnName = columnName;
		this.dataResourceType = dataResourceType;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getDataResourceType() {
		return dataResourceType;
	}

	public String toString() {
		// Printed as name(type), for example Region(0) for a query column.
		return columnName + "(" + dataResourceType + ")";
	}
}
