// Stand-in for the report engine's report set logic: creating a report set and a report, adding a report to a set,
// marking a set's images embedded, and the catalog parameters the reports' data sets use.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class ReportSetLogic extends BasicComponentLogic {

	public JetRptReportSet createReportSet(JetUUniverse universe) {
		return (JetRptReportSet) new CreateRptSetActionBuilder(null, null, universe, null).build().doAction().get(0);
	}

	public JetRptReport createReport() {
		return (JetRptReport) new CreateReportActionBuilder(null, null).build().doAction().get(0);
	}

	public void addReport(JetRptReportSet set, JetRptReport report) {
		new InsertReportActionBuilder(set, report).build().doAction();
	}

	/** Marks the set's images as embedded in it (prop "ImageEmbedded"), read from the folder (prop "ImagePath"). */
	public void setImageEmbeded(JetRptReportSet set, String path) {
		set.setProperty("ImageEmbedded", Boolean.TRUE);
		if (path != null)
			set.setProperty("ImagePath", path);
	}

	/** @return the names of the catalog parameters used by the data sets of the reports (all reports when null),
	 *  in the catalog's order, each once. */
	public List getSortParameters(JetRptReportSet set, List reportNames, boolean upperCase) {
		List used = new ArrayList();
		for (Object r : set.getReports()) {
			JetRptReport report = (JetRptReport) r;
			if (reportNames != null && !reportNames.contains(report.getInstName()))
				continue;
			List containers = new ArrayList();
			getAllPosterityComponentByClass(report, JetRptDataContainer.class, containers);
			for (Object dc : containers) {
				JetRptDataSet ds = ((JetRptDataContainer) dc).getDataSet();
				if (ds != null)
					for (Object name : new DataSetLogic().getParametersInDataset(ds, true).keySet())
						if (!used.contains(name))
							used.add(name);
			}
		}
		List sorted = new ArrayList();
		JetUUniverse u = set.getUniverse();
		if (u != null)
			for (Object p : u.getParameters()) {
				String name = ((JetObject) p).getInstName();
				if (used.contains(name.toUpperCase()))
					sorted.add(upperCase ? name.toUpperCase() : name);
			}
		return sorted;
	}
}
