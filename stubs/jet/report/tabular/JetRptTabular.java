// Stand-in for the report engine's tabular (a grid of cells holding other objects): its cells are its children.
package jet.report.tabular;

public class JetRptTabular extends jet.report.JetRptObject implements jet.controls.JetContainable {

	public JetRptTabular(String instName) {
		super(instName);
	}
}
