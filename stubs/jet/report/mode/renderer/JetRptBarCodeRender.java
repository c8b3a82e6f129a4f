// Stand-in for the report engine's bar code renderer of a field (render type 2); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptBarCodeRender extends RptRenderer {

	public JetRptBarCodeRender() {
		this(null);
	}

	public JetRptBarCodeRender(String instName) {
		super(instName, 2);
	}
}
