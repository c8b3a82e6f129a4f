// Stand-in for the report engine's set of a report's user formulas of one connection (prop "DataSourceName");
// the formulas are its children.
package jet.report.conditionalFormatting;

import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptReportUFormulaSet extends JetRptObject {

	public JetString dataSourceName = new JetString("DataSourceName", null);

	public JetRptReportUFormulaSet(String instName) {
		super(instName);
	}

	public String getDataSourceName() {
		return dataSourceName.get();
	}
}
