// Stand-in for the report engine's on-screen filter (a filter control): its entries each filter one column of a
// data set's query (or business view column).
package jet.report;

import java.util.List;

public interface OnScreenFilter {

	List getFilterEntries();

	String[] getCurrentSelects();

	/** An entry of an on-screen filter: the catalog, connection, query (or business view) and column it filters,
	 *  and the column of the query result it reads at run time. */
	interface OSFEntry {

		String getCatalogName();

		String getDataSourceName();

		String getQueryName();

		String getBLName();

		/** @return 2 when the entry filters a business view column, else 0. */
		int getDataResourceType();

		String getColumnName();

		String getBLColumnName();

		String getRuntimeColumnName();

		void setRuntimeColumnName(String name);
	}

	/** An entry kept in a report's tree (a child of its filter control): props "CatalogName", "DataSourceName",
	 *  "QueryName", "BusinessViewName", "ColumnName", "BLColumnName". */
	class OSFEntryObject extends JetRptObject implements OSFEntry {

		private String runtimeColumnName;

		public OSFEntryObject(String instName) {
			super(instName);
		}

		public int getDataResourceType() {
			return getBLColumnName() == null ? 0 : 2;
		}

		public String getCatalogName() {
			return getPropString("CatalogName");
		}

		public String getDataSourceName() {
			return getPropString("DataSourceName");
		}

		public String getQueryName() {
			return getPropString("QueryName");
		}

		public String getBLName() {
			return getPropString("BusinessViewName");
		}

		public String getColumnName() {
			return getPropString("ColumnName");
		}

		public String getBLColumnName() {
			return getPropString("BLColumnName");
		}

		public String getRuntimeColumnName() {
			return runtimeColumnName == null ? getColumnName() : runtimeColumnName;
		}

		public void setRuntimeColumnName(String name) {
			this.runtimeColumnName = name;
		}
	}
}
