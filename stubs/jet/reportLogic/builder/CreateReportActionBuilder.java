// Stand-in for the report engine's builder of a new report: a JetRptReport of the name with an empty report body
// (named uniquely in the report set given, if any); pages are added by AddPagePanelActionBuilder.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptReportBody;
import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class CreateReportActionBuilder {

	private final String name;
	private final JetRptReportSet reportSet;

	public CreateReportActionBuilder(String name, JetRptReportSet reportSet) {
		this.name = name;
		this.reportSet = reportSet;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				String n = name != null ? name : ObjectKit.uniqueName(reportSet, "Report");
				JetRptReport report = new JetRptReport(n);
				report.add(new JetRptReportBody(ObjectKit.uniqueName(reportSet, n + "_Body")));
				Vector result = new Vector();
				result.add(report);
				return result;
			}
		};
	}
}
