// Stand-in for the report engine's table group footer row.
package jet.report.table;

public class JetRptTableGroupFooter extends JetRptTableRowObject {

	public JetRptTableGroupFooter(String instName) {
		this(instName, 0);
	}

	public JetRptTableGroupFooter(String instName, int objectType) {
		super(instName, objectType);
	}
}
