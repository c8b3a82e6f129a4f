// Stand-in for the report engine's check box renderer of a field (render type 6); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptChkBoxRender extends RptRenderer {

	public JetRptChkBoxRender() {
		this(null);
	}

	public JetRptChkBoxRender(String instName) {
		super(instName, 6);
	}
}
