// Stand-in for the report engine's group footer panel.
package jet.report;

public class JetRptGroupFooterPanel extends JetRptSection {

	public JetRptGroupFooterPanel(String instName) {
		this(instName, 0);
	}

	public JetRptGroupFooterPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
