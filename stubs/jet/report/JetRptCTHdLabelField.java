// Stand-in for the report engine's crosstab header label: header depth.
package jet.report;

import jet.controls.JetString;
import jet.controls.JetBoolean;
import jet.controls.JetInteger;

public class JetRptCTHdLabelField extends JetRptField {

	public JetInteger depth = new JetInteger("Depth", 0);
	public JetInteger index = new JetInteger("Index", 0);
	public JetString text = new JetString("Text", null);

	public JetRptCTHdLabelField(String instName) {
		this(instName, 0, 0);
	}

	public JetRptCTHdLabelField(String instName, int objectType, int depth) {
		super(instName, objectType);
		this.depth.set(depth);
	}

	public int getDepth(Object result) {
		return depth.get();
	}
}
