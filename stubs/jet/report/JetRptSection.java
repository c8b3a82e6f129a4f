// Stand-in for the report engine's section (panel) template of a banded object.
package jet.report;

public class JetRptSection extends JetRptObject implements jet.controls.JetContainable {

	/** The section's size in engine units. */

	public JetRptSection(String instName) {
		this(instName, 0);
	}

	public JetRptSection(String instName, int objectType) {
		super(instName, objectType);
		width.setUnit(0);
		height.setUnit(0);
	}
}
