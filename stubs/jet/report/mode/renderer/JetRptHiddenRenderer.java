// Stand-in for the report engine's hidden renderer of a field (render type 14); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptHiddenRenderer extends RptRenderer {

	public JetRptHiddenRenderer() {
		this(null);
	}

	public JetRptHiddenRenderer(String instName) {
		super(instName, 14);
	}
}
