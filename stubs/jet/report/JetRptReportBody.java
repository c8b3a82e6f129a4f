// Stand-in for the report engine's report body template: the top data container of a report view.
package jet.report;

public class JetRptReportBody extends JetRptDataContainer {

	public JetRptReportBody(String instName) {
		this(instName, 0);
	}

	public JetRptReportBody(String instName, int objectType) {
		super(instName, objectType);
	}
}
