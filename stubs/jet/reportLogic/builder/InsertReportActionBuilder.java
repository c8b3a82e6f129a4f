// Stand-in for the report engine's builder inserting a report into a report set: the report becomes a child of the
// set (its names made unique there) and the current report when the set has none.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class InsertReportActionBuilder {

	private final JetRptReportSet reportSet;
	private final JetRptReport report;

	public InsertReportActionBuilder(JetRptReportSet reportSet, JetRptReport report) {
		this.reportSet = reportSet;
		this.report = report;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				if (!reportSet.getChildren().contains(report)) { // setReportset() may have made the set its parent already
					if (report.getParent() != null && report.getParent() != reportSet)
						report.getParent().remove(report);
					ObjectKit.makeNamesUnique(reportSet, report);
					reportSet.add(report);
				}
				if (reportSet.currentReport.get() == null)
					reportSet.setCurReportId(report.getInstName());
				Vector result = new Vector();
				result.add(report);
				return result;
			}
		};
	}
}
