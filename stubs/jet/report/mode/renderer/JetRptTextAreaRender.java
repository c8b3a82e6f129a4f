// Stand-in for the report engine's text area renderer of a field (render type 5); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptTextAreaRender extends RptRenderer {

	public JetRptTextAreaRender() {
		this(null);
	}

	public JetRptTextAreaRender(String instName) {
		super(instName, 5);
	}
}
