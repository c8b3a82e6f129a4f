// Stand-in for the report engine's table detail row.
package jet.report.table;

public class JetRptTableDetail extends JetRptTableRowObject {

	public JetRptTableDetail(String instName) {
		this(instName, 0);
	}

	public JetRptTableDetail(String instName, int objectType) {
		super(instName, objectType);
	}
}
