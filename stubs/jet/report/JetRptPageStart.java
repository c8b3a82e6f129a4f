// Stand-in for the report engine's page start marker of a report body: the page panel that follows it.
package jet.report;

public class JetRptPageStart extends JetRptObject {

	private JetRptPagePanel pagePanel;

	public JetRptPageStart(String instName) {
		this(instName, 0);
	}

	public JetRptPageStart(String instName, int objectType) {
		super(instName, objectType);
	}

	public JetRptPagePanel getPagePanel() {
		return pagePanel;
	}

	public void setPagePanel(JetRptPagePanel pagePanel) {
		this.pagePanel = pagePanel;
	}
}
