// Stand-in for the report engine's report body template.
package jet.report;

public class JetRptReportBody extends JetRptObject implements jet.controls.JetContainable {

	public JetRptReportBody(String instName, int objectType) {
		super(instName, objectType);
	}
}
