// Stand-in for the report engine's rank renderer of a field (render type 1); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptRankRender extends RptRenderer {

	public JetRptRankRender() {
		this(null);
	}

	public JetRptRankRender(String instName) {
		super(instName, 1);
	}
}
