// Stand-in for the report engine's drop-down list renderer of a field (render type 9); its props are the renderer's.
package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

public class JetRptDDListRender extends RptRenderer {

	public JetRptDDListRender() {
		this(null);
	}

	public JetRptDDListRender(String instName) {
		super(instName, 9);
	}
}
