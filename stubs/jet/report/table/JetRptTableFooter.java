// Stand-in for the report engine's table footer row.
package jet.report.table;

public class JetRptTableFooter extends JetRptTableRowObject {

	public JetRptTableFooter(String instName) {
		this(instName, 0);
	}

	public JetRptTableFooter(String instName, int objectType) {
		super(instName, objectType);
	}
}
