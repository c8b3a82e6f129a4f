// Stand-in for the report engine's submit button renderer of a field (render type 12); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptSubmitBtnRender extends RptRenderer {

	public JetRptSubmitBtnRender() {
		this(null);
	}

	public JetRptSubmitBtnRender(String instName) {
		super(instName, 12);
	}
}
