// Stand-in for the report engine's radio button renderer of a field (render type 7); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptRadioBtnRender extends RptRenderer {

	public JetRptRadioBtnRender() {
		this(null);
	}

	public JetRptRadioBtnRender(String instName) {
		super(instName, 7);
	}
}
