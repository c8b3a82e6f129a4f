// Stand-in for the report engine's query key: which query (catalog, data source, query) of which owner (a library
// component or report) a data container reads.
package jet.util;

public class QueryKeyInfo {
	private final String ownerId, catalogName, dataSourceName, queryName;

	public QueryKeyInfo(String ownerId, String catalogName, String dataSourceName, String queryName) {
		this.ownerId = ownerId;
		this.catalogName = catalogName;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String toString() {
		return ownerId + ":" + catalogName + "/" + dataSourceName + "/" + queryName;
	}
}
