// Stand-in for the report engine's parameter link of a link: the parameter of the linked report (blSubColumn,
// subColumn) set from a column of the linking object (blMainColumn, mainColumn), with an operator.
package jet.report;

import jet.controls.JetString;

public class JetRptParamLink extends JetRptObject {

	public JetString blMainColumn = new JetString("BlMainColumn", null);
	public JetString mainColumn = new JetString("MainColumn", null);
	public JetString blSubColumn = new JetString("BlSubColumn", null);
	public JetString subColumn = new JetString("SubColumn", null);
	public JetString operator = new JetString("Operator", "=");

	public JetRptParamLink() {
		this(null);
	}

	public JetRptParamLink(String instName) {
		super(instName);
	}

	public String getOperator() {
		return operator.get();
	}
}
