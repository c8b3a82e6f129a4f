// Stand-in for the report engine's report footer panel.
package jet.report;

public class JetRptFooterPanel extends JetRptSection {

	public JetRptFooterPanel(String instName) {
		this(instName, 0);
	}

	public JetRptFooterPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
