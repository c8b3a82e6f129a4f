// Stand-in for the report engine's sort container of a data container: its children are its sorts (JetRptSort).
package jet.report;

public class JetRptSortContainer extends JetRptObject {

	public JetRptSortContainer() {
		this(null);
	}

	public JetRptSortContainer(String instName) {
		super(instName);
	}
}
