// Stand-in for the report engine's web mode container of a report: its children are the report's web mode
// objects (action container, configuration).
package jet.report.mode;

import jet.report.JetRptObject;

public class JetRptModeContainer extends JetRptObject {

	public JetRptModeContainer(String instName) {
		super(instName);
	}
}
