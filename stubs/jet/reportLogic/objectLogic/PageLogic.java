// Stand-in for the report engine's page logic: the first page panel of a report body.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;

public class PageLogic extends BasicComponentLogic {

	public JetRptPagePanel getPage(JetRptReportBody body) {
		List pages = new ArrayList();
		getAllPosterityComponentByClass(body, JetRptPagePanel.class, pages);
		return pages.isEmpty() ? null : (JetRptPagePanel) pages.get(0);
	}
}
