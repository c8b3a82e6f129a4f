// Stand-in for the report engine's external business node info: a business node of a data container's query,
// with where it comes from (data source, query, business view, report).
package jet.rptservice.impl;

import jet.universe.businesslogic.BLNode;

public class ExternalBLNodeInfo {
	private final String dataSourceName, queryName, businessViewName, reportName;
	private final BLNode node;

	public ExternalBLNodeInfo(String dataSourceName, String queryName, String businessViewName, String reportName,
			BLNode node) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.businessViewName = businessViewName;
		this.reportName = reportName;
		this.node = node;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBusinessViewName() {
		return businessViewName;
	}

	public String getReportName() {
		return reportName;
	}

	public BLNode getBLNode() {
		return node;
	}
}
