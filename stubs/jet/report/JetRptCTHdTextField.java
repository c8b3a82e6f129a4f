// Stand-in for the report engine's crosstab header text field.
package jet.report;

import jet.controls.JetString;
import jet.controls.JetBoolean;
import jet.controls.JetInteger;

public class JetRptCTHdTextField extends JetRptField {

	public JetInteger depth = new JetInteger("Depth", 0);
	public JetBoolean isXheader = new JetBoolean("IsXHeader", false);
	public JetString text = new JetString("Text", null);

	public JetRptCTHdTextField(String instName) {
		this(instName, 0);
	}

	public JetRptCTHdTextField(String instName, int objectType) {
		super(instName, objectType);
	}
}
