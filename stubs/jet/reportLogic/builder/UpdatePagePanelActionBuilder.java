// Stand-in for the report engine's builder updating a report's page panels: the report's page panels are replaced by
// copies of the ones given (a list of arrays: report header, body and footer pages), added to its body in that order.
package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.StructureAction;
import jet.reportset.JetRptReport;

public class UpdatePagePanelActionBuilder {

	private final JetRptReport report;
	private final List pageLevels;

	public UpdatePagePanelActionBuilder(JetRptReport report, List pageLevels) {
		this.report = report;
		this.pageLevels = pageLevels;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptReportBody body = AddPagePanelActionBuilder.body(report);
				for (Object old : report.descendantsOfType(JetRptPagePanel.class))
					((JetObject) old).getParent().remove((JetObject) old);
				Vector added = new Vector();
				for (Object level : pageLevels) {
					Object[] panels = level instanceof Object[] ? (Object[]) level
							: level instanceof List ? ((List) level).toArray() : new Object[0];
					for (Object p : panels) {
						JetObject copy = ((JetObject) p).deepDupWithName();
						ObjectKit.makeNamesUnique(report, copy);
						body.add(copy);
						added.add(copy);
					}
				}
				return added;
			}
		};
	}
}
