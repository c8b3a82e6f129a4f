// Stand-in for the report engine's query key: a data source (connection) and a query name.
package jet.universe.tools;

public class QueryInfo {

	private final String dataSourceName;
	private final String queryName;

	public QueryInfo(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof QueryInfo))
			return false;
		QueryInfo q = (QueryInfo) o;
		return String.valueOf(dataSourceName).equalsIgnoreCase(String.valueOf(q.dataSourceName))
				&& String.valueOf(queryName).equalsIgnoreCase(String.valueOf(q.queryName));
	}

	public int hashCode() {
		return String.valueOf(dataSourceName).toUpperCase().hashCode() * 31
				+ String.valueOf(queryName).toUpperCase().hashCode();
	}

	public String toString() {
		return dataSourceName + "." + queryName;
	}
}
