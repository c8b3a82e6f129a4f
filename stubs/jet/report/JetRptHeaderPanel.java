// Stand-in for the report engine's report header panel.
package jet.report;

public class JetRptHeaderPanel extends JetRptSection {

	public JetRptHeaderPanel(String instName) {
		this(instName, 0);
	}

	public JetRptHeaderPanel(String instName, int objectType) {
		super(instName, objectType);
	}
}
