// Stand-in for the report engine's image button renderer of a field (render type 10); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptImageBtnRender extends RptRenderer {

	public JetRptImageBtnRender() {
		this(null);
	}

	public JetRptImageBtnRender(String instName) {
		super(instName, 10);
	}
}
