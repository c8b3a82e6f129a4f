// Stand-in for the report engine's on-screen filter (a filter control): its entries each filter one column of a
// data set's query (or business view column).
package jet.report;

import java.util.List;

public interface OnScreenFilter {

	List getFilterEntries();

	String[] getCurrentSelects();

	/** An entry of an on-screen filter: the column it filters (props "DataSourceName", "QueryName", "ColumnName",
	 *  "BLColumnName") and the column of the query result it reads at run time. */
	class OSFEntry extends JetRptObject {

		private String runtimeColumnName;

		public OSFEntry(String instName) {
			super(instName);
		}

		/** @return 2 when the entry filters a business view column, else 0. */
		public int getDataResourceType() {
			return getBLColumnName() == null ? 0 : 2;
		}

		public String getDataSourceName() {
			return getPropString("DataSourceName");
		}

		public String getQueryName() {
			return getPropString("QueryName");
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
