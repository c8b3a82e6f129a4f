// Stand-in for the report engine's parallel detail panel: a detail panel on a branch (branchName).
package jet.report;

import jet.controls.JetString;

public class JetRptParallelDetailPanel extends JetRptDetailPanel {

	public JetString branchName = new JetString("BranchName", null);

	public JetRptParallelDetailPanel(String instName) {
		super(instName);
	}
}
