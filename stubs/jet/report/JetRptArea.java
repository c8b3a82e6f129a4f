// Stand-in for the report engine's map area template: a region of a map or picture that may be a link.
package jet.report;

public class JetRptArea extends JetRptObject {

	public JetLink link = new JetLink("Link", null);

	public JetRptArea(String instName) {
		this(instName, 0);
	}

	public JetRptArea(String instName, int objectType) {
		super(instName, objectType);
	}

	public JetLink getLinkProperty() {
		return link;
	}
}
