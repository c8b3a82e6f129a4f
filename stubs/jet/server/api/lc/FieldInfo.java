// Stand-in for the report server's aliased field: the catalog field an alias stands for (catalog, data source,
// query, field name, its details: business name then categories, and the catalog's full path).
package jet.server.api.lc;

public class FieldInfo {

	private final String catalog;
	private final String dataSource;
	private final String query;
	private final String fieldName;
	private final String[] fieldDetails;
	private final String fullPath;

	public FieldInfo(String catalog, String dataSource, String query, String fieldName, String[] fieldDetails,
			String fullPath) {
		this.catalog = catalog;
		this.dataSource = dataSource;
		this.query = query;
		this.fieldName = fieldName;
		this.fieldDetails = fieldDetails;
		this.fullPath = fullPath;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getQuery() {
		return query;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String[] getFieldDetails() {
		return fieldDetails;
	}

	public String getFullPath() {
		return fullPath;
	}
}
