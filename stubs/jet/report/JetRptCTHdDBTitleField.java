// Stand-in for the report engine's title of a crosstab header level: the text shown above the row headers
// (isXheader false) or beside the column headers (isXheader true) of a depth.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptCTHdDBTitleField extends JetRptField {

	public JetBoolean isXheader = new JetBoolean("IsXHeader", false);
	public JetInteger depth = new JetInteger("Depth", 0);
	public JetString text = new JetString("Text", "");

	public JetRptCTHdDBTitleField(String instName) {
		this(instName, 0);
	}

	public JetRptCTHdDBTitleField(String instName, int objectType) {
		super(instName, objectType);
	}
}
