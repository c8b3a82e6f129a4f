/*
 * Value key for hash maps. Two keys are equal when both names match, with null equal to null, and
 * the hash is built from the same two fields, so equal keys hash alike.
 */
package jet.rptservice.pub;

/**
 * A key of a catalog query: the data source name and the query name.
 */
public class KeyDataSourceQuery {

	private final String dataSourceName;
	private final String queryName;

	public KeyDataSourceQuery(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyDataSourceQuery))
			return false;
		KeyDataSourceQuery k = (KeyDataSourceQuery) o;
		return java.util.Objects.equals(dataSourceName, k.dataSourceName) && java.util.Objects.equals(queryName, k.queryName);
	}

	public int hashCode() {
		return java.util.Objects.hash(dataSourceName, queryName);
	}

	public String toString() {
		// Prints as "source.query", for example "Sales.Orders"; a null part prints as "null".
		return dataSourceName + "." + queryName;
	}
}
