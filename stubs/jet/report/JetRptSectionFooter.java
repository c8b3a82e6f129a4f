// Stand-in for the report engine's section footer.
package jet.report;

public class JetRptSectionFooter extends JetRptSection {

	public JetRptSectionFooter(String instName) {
		this(instName, 0);
	}

	public JetRptSectionFooter(String instName, int objectType) {
		super(instName, objectType);
	}
}
