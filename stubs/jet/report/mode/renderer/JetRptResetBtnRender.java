// Stand-in for the report engine's reset button renderer of a field (render type 13); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptResetBtnRender extends RptRenderer {

	public JetRptResetBtnRender() {
		this(null);
	}

	public JetRptResetBtnRender(String instName) {
		super(instName, 13);
	}
}
