// Stand-in for the report engine's table column: named by its instance name, shown or hidden ("Invisible").
package jet.report.table;

import jet.controls.JetBoolean;

public class JetRptTableColumn extends jet.report.JetRptObject {

	public JetBoolean invisible = new JetBoolean("Invisible", false);

	public JetRptTableColumn(String instName) {
		super(instName);
	}

	public String getName() {
		return getInstName();
	}

	public Boolean getInvisible() {
		return invisible.getValue();
	}
}
