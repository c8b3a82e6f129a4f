// Stand-in for the report engine's builder adding a page panel to a report: the panel (names made unique in the
// report) goes at the end of the report body, which is created when the report has none.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptReport;

public class AddPagePanelActionBuilder {

	private final JetRptReport report;
	private final JetRptPagePanel panel;

	public AddPagePanelActionBuilder(JetRptReport report, JetRptPagePanel panel) {
		this.report = report;
		this.panel = panel;
	}

	/** @return the report's body, created (and added to the report) when it has none. */
	static JetRptReportBody body(JetRptReport report) {
		JetRptReportBody body = report.getRptBody();
		if (body == null) {
			body = new JetRptReportBody(ObjectKit.uniqueName(report, report.getInstName() + "_Body"));
			report.add(body);
		}
		return body;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptReportBody body = body(report);
				ObjectKit.makeNamesUnique(report, panel);
				body.add(panel);
				Vector result = new Vector();
				result.add(panel);
				return result;
			}
		};
	}
}
