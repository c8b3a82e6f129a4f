// Stand-in for the report engine's builder inserting a page's controllers into a report body: the page start (which
// then names the page panel) at its index and the page end at its index, counted before the start is inserted.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptReport;

public class InsertPageControllerActionBuilder {

	private final JetRptReport report;
	private final JetRptPagePanel panel;
	private final JetRptReportBody body;
	private final Object pageStart;
	private final Object pageEnd;
	private final int startIndex;
	private final int endIndex;

	public InsertPageControllerActionBuilder(JetRptReport report, JetRptPagePanel panel, JetRptReportBody body,
			Object pageStart, Object pageEnd, int startIndex, int endIndex) {
		this.report = report;
		this.panel = panel;
		this.body = body;
		this.pageStart = pageStart;
		this.pageEnd = pageEnd;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	private void insert(int index, JetObject object) {
		ObjectKit.makeNamesUnique(report, object);
		body.insert(Math.max(0, Math.min(index, body.getChildren().size())), object);
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				Vector result = new Vector();
				if (pageStart != null) {
					if (pageStart instanceof JetRptPageStart)
						((JetRptPageStart) pageStart).setPagePanel(panel);
					insert(startIndex, (JetObject) pageStart);
					result.add(pageStart);
				}
				if (pageEnd != null) {
					insert(pageStart != null ? endIndex + 1 : endIndex, (JetObject) pageEnd);
					result.add(pageEnd);
				}
				return result;
			}
		};
	}
}
