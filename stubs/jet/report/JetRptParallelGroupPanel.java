// Stand-in for the report engine's parallel group panel: a group panel on a branch (branchName).
package jet.report;

import jet.controls.JetString;

public class JetRptParallelGroupPanel extends JetRptGroupPanel {

	public JetString branchName = new JetString("BranchName", null);

	public JetRptParallelGroupPanel(String instName) {
		super(instName);
	}
}
