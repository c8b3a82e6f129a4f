// Stand-in for the report engine's group panel: the column it groups by; the block shown now.
package jet.report;

import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptGroupPanel extends JetRptSection {

	public JetString groupBy = new JetString(null);
	public JetInteger currentBlockIndex = new JetInteger(0);

	public JetRptGroupPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
