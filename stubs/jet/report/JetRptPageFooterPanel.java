// Stand-in for the report engine's page footer panel.
package jet.report;

public class JetRptPageFooterPanel extends JetRptSection {

	public JetRptPageFooterPanel(String instName) {
		this(instName, 0);
	}

	public JetRptPageFooterPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
