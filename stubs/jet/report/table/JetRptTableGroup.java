// Stand-in for the report engine's table group: a group panel of a table (the column it groups by: groupBy).
package jet.report.table;

public class JetRptTableGroup extends jet.report.JetRptGroupPanel {

	public JetRptTableGroup(String instName) {
		this(instName, 0);
	}

	public JetRptTableGroup(String instName, int objectType) {
		super(instName, objectType);
	}
}
