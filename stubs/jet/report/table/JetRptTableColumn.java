// Stand-in for the report engine's table column: named by its instance name, shown or hidden ("Invisible").
package jet.report.table;

public class JetRptTableColumn extends jet.report.JetRptObject {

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
