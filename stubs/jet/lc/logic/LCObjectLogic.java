// Stand-in for the report engine's library component logic: makes a component from a data container of a report
// (a new report set holding copies of the container's data set and of the container in a report body of a
// report of the same name), turns a component back into a report set, and lists the containers a report could give.
package jet.lc.logic;

import java.util.ArrayList;
import java.util.List;

import jet.lc.LCObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class LCObjectLogic {

	public LCObject createLCObject(JetRptReport report, JetRptDataContainer container) {
		JetRptReportSet set = new JetRptReportSet(report.getReportSet() == null ? report.getInstName()
				: report.getReportSet().getInstName());
		if (report.getReportSet() != null)
			set.setUniverse(report.getReportSet().getUniverse());
		JetRptDataSet dataSet = container.getDataSet();
		if (dataSet != null)
			set.add(dataSet.deepDupWithName());
		JetRptReport copy = new JetRptReport(report.getInstName());
		JetRptReportBody body = report.getRptBody();
		JetRptReportBody bodyCopy = new JetRptReportBody(body == null ? "ReportBody1" : body.getInstName());
		bodyCopy.add(container.deepDupWithName());
		copy.add(bodyCopy);
		set.add(copy);
		set.setCurReportId(copy.getInstName());
		LCObject lc = new LCObject(container.getInstName());
		lc.add(set);
		lc.setTitle(container.getDisplayName());
		return lc;
	}

	/** @return a copy of the component's report set (a new one named after the component when it has none). */
	public JetRptReportSet convertToJetRptReportSet(LCObject lc) {
		JetRptReportSet set = lc.getReportSet();
		if (set == null)
			return new JetRptReportSet(lc.getInstName());
		JetRptReportSet copy = (JetRptReportSet) set.deepDupWithName();
		copy.setUniverse(set.getUniverse());
		return copy;
	}

	/** @return the data containers of the report (not report bodies) whose data set is in the report set. */
	public List getCanConvertToLCCDataContainers(JetRptReportSet reportSet, String reportName) {
		List list = new ArrayList();
		JetRptReport report = reportSet.getReport(reportName);
		if (report == null)
			return list;
		for (Object o : report.descendantsOfType(JetRptDataContainer.class)) {
			JetRptDataContainer dc = (JetRptDataContainer) o;
			if (!(dc instanceof JetRptReportBody) && dc.getDataSet() != null)
				list.add(dc);
		}
		return list;
	}
}
