// Stand-in for the report engine's section header.
package jet.report;

public class JetRptSectionHeader extends JetRptSection {

	public JetRptSectionHeader(String instName) {
		this(instName, 0);
	}

	public JetRptSectionHeader(String instName, int objectType) {
		super(instName, objectType);
	}
}
