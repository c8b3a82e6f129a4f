// Stand-in for the report engine's web mode of an object: the renderer it is shown with now.
package jet.report.mode;

import jet.report.mode.common.RptRenderer;

public class JetRptMode {

	private final RptRenderer currentRender;

	public JetRptMode(RptRenderer currentRender) {
		this.currentRender = currentRender;
	}

	public RptRenderer getCurrentRender() {
		return currentRender;
	}
}
