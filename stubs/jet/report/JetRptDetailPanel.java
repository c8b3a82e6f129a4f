// Stand-in for the report engine's detail panel; the block shown now is counted by currentBlockIndex.
package jet.report;

import jet.controls.JetInteger;

public class JetRptDetailPanel extends JetRptSection {

	public JetInteger currentBlockIndex = new JetInteger(0);

	public JetRptDetailPanel(String instName) {
		this(instName, 0);
	}

	public JetRptDetailPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
