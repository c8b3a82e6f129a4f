// Stand-in for the report engine's sub-link of a link: a condition joining a column of the linked container
// (blSubColumn, subColumn) to one of the linking object (blMainColumn, mainColumn) by an operator.
package jet.report;

import jet.controls.JetString;

public class JetRptSubLink extends JetRptObject {

	public JetString blMainColumn = new JetString("BlMainColumn", null);
	public JetString mainColumn = new JetString("MainColumn", null);
	public JetString blSubColumn = new JetString("BlSubColumn", null);
	public JetString subColumn = new JetString("SubColumn", null);
	public JetString operator = new JetString("Operator", "=");

	public JetRptSubLink() {
		this(null);
	}

	public JetRptSubLink(String instName) {
		super(instName);
	}

	public String getOperator() {
		return operator.get();
	}
}
