// Stand-in for the report engine's table row template (header, detail, group header or footer): shown unless
// invisible or suppressed.
package jet.report.table;

public class JetRptTableRowObject extends jet.report.JetRptObject implements jet.controls.JetContainable {

	public jet.controls.JetBoolean suppressed = new jet.controls.JetBoolean("Suppressed", false);

	public JetRptTableRowObject(String instName) {
		this(instName, 0);
	}

	public JetRptTableRowObject(String instName, int objectType) {
		super(instName, objectType);
	}
}
