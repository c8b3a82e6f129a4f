// Stand-in for the report engine's conditional control of a report: an object whose fields (children) are read
// from one query (props "DataSourceName", "QueryName", optional "BusinessViewName").
package jet.ireport.conditional;

import jet.report.JetRptObject;

public class ConditionalControlObject extends JetRptObject {

	public ConditionalControlObject(String instName) {
		super(instName);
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
}
