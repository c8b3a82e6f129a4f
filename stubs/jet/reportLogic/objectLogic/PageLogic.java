// Stand-in for the report engine's page logic: the first page panel of a report body, the page panels of a report.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReport;

public class PageLogic extends BasicComponentLogic {

	public JetRptPagePanel getPage(JetRptReportBody body) {
		List pages = new ArrayList();
		getAllPosterityComponentByClass(body, JetRptPagePanel.class, pages);
		return pages.isEmpty() ? null : (JetRptPagePanel) pages.get(0);
	}

	/** @return the page panels of the report, in tree order. */
	public Vector getPagePanels(JetRptReport report) {
		return report.descendantsOfType(JetRptPagePanel.class);
	}
}
