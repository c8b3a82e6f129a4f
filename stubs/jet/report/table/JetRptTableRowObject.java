// Stand-in for the report engine's table row template (header, detail, group header or footer).
package jet.report.table;

public class JetRptTableRowObject extends jet.report.JetRptObject {

	public JetRptTableRowObject(String instName) {
		this(instName, 0);
	}

	public JetRptTableRowObject(String instName, int objectType) {
		super(instName, objectType);
	}
}
