// Stand-in for the report engine's action container of a report: its children are the report's actions
// (JetRptAction) and the atomic actions they refer to.
package jet.report.mode.actions;

import jet.report.JetRptObject;

public class JetRptActionContainer extends JetRptObject {

	public JetRptActionContainer(String instName) {
		super(instName);
	}
}
