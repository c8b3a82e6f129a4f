// Stand-in for the report engine's page end mark of a page (a report object after the page's last one).
package jet.report;

public class JetRptPageEnd extends JetRptObject {

	public JetRptPageEnd(String instName) {
		super(instName);
	}

	/** @return the mark's index among its parent's children (-1 when it has no parent). */
	public int getIndexInChildren() {
		return getParent() == null ? -1 : getParent().getChildren().indexOf(this);
	}
}
