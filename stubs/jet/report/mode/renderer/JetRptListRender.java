// Stand-in for the report engine's list renderer of a field (render type 8); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptListRender extends RptRenderer {

	public JetRptListRender() {
		this(null);
	}

	public JetRptListRender(String instName) {
		super(instName, 8);
	}
}
