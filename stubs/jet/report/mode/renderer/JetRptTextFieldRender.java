// Stand-in for the report engine's text field renderer of a field (render type 4); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptTextFieldRender extends RptRenderer {

	public JetRptTextFieldRender() {
		this(null);
	}

	public JetRptTextFieldRender(String instName) {
		super(instName, 4);
	}
}
