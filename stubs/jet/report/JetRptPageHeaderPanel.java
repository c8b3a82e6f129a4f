// Stand-in for the report engine's page header panel.
package jet.report;

public class JetRptPageHeaderPanel extends JetRptSection {

	public JetRptPageHeaderPanel(String instName) {
		this(instName, 0);
	}

	public JetRptPageHeaderPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
