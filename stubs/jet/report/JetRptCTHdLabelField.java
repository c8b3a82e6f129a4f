// Stand-in for the report engine's crosstab header label: header depth.
package jet.report;

public class JetRptCTHdLabelField extends JetRptField {

	private int depth;

	public JetRptCTHdLabelField(String instName, int objectType, int depth) {
		super(instName, objectType);
		this.depth = depth;
	}

	public int getDepth(Object result) {
		return depth;
	}
}
