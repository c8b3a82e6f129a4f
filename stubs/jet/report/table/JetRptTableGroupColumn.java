// Stand-in for the report engine's group column of a table: a column showing the values of the group of level
// "BindGroupLevel" (0 the outermost group).
package jet.report.table;

public class JetRptTableGroupColumn extends JetRptTableColumn {

	public JetRptTableGroupColumn(String instName) {
		super(instName);
	}

	public int getBindGroupLevel() {
		return getPropInt("BindGroupLevel", 0);
	}
}
