// Stand-in for the report engine's report panel: the outermost group panel of a banded report (no group column).
package jet.report;

public class JetRptReportPanel extends JetRptGroupPanel {

	public JetRptReportPanel(String instName) {
		super(instName);
	}
}
