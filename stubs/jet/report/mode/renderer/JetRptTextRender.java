// Stand-in for the report engine's text renderer of a field (render type 0); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptTextRender extends RptRenderer {

	public JetRptTextRender() {
		this(null);
	}

	public JetRptTextRender(String instName) {
		super(instName, 0);
	}
}
