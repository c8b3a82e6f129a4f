// Stand-in for the report engine's button renderer of a field (render type 11); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptButtonRender extends RptRenderer {

	public JetRptButtonRender() {
		this(null);
	}

	public JetRptButtonRender(String instName) {
		super(instName, 11);
	}
}
