// Stand-in for the report engine's image renderer of a field (render type 3); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptImageRender extends RptRenderer {

	public JetRptImageRender() {
		this(null);
	}

	public JetRptImageRender(String instName) {
		super(instName, 3);
	}
}
