// Stand-in for the report engine's table header row.
package jet.report.table;

public class JetRptTableHeader extends JetRptTableRowObject {

	public JetRptTableHeader(String instName) {
		this(instName, 0);
	}

	public JetRptTableHeader(String instName, int objectType) {
		super(instName, objectType);
	}
}
