// Stand-in for the report engine's built-in filter control container of a report: the filter controls of the report
// that are not placed on a page (its children).
package jet.report;

public class JetRptBnFilterCtrlContainer extends JetRptObject implements jet.controls.JetContainable {

	public JetRptBnFilterCtrlContainer(String instName) {
		super(instName);
	}
}
