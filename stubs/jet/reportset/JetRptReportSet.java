// Stand-in for the report engine's report set (.cls): its children are its data sets (JetRptDataSet) and reports
// (JetRptReport); prop "CurrentReport" names the report shown first (else the first report).
package jet.reportset;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.JetUUniverse;

public class JetRptReportSet extends JetRptObject implements jet.controls.JetContainable {

	public JetString currentReport = new JetString("CurrentReport", null);
	private JetUUniverse universe;
	private String fullFileName;

	public JetRptReportSet(String instName) {
		super(instName);
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}

	public Vector getReports() {
		return childrenOfType(JetRptReport.class);
	}

	public Vector getDataSets() {
		return childrenOfType(JetRptDataSet.class);
	}

	/** @return the report of this name (or display name), or null. */
	public JetRptReport getReport(String name) {
		for (Object o : getReports()) {
			JetRptReport r = (JetRptReport) o;
			if (r.getInstName().equals(name))
				return r;
		}
		for (Object o : getReports()) {
			JetRptReport r = (JetRptReport) o;
			if (r.getDisplayName().equals(name))
				return r;
		}
		return null;
	}

	/** @return the report of this name when it has a view of this name (or the view name is not given), or null. */
	public JetRptReport getReportView(String reportName, String viewName) {
		JetRptReport r = getReport(reportName);
		if (r == null || viewName == null || viewName.equals(r.getCurViewName()))
			return r;
		return r.getView(viewName) != null ? r : null;
	}

	public String[] getAllReportsName() {
		return names(getReports());
	}

	public String getCurReportId() {
		String cur = currentReport.get();
		if (cur != null && getReport(cur) != null)
			return cur;
		Vector reports = getReports();
		return reports.isEmpty() ? null : ((JetObject) reports.get(0)).getInstName();
	}

	public void setCurReportId(String name) {
		currentReport.set(name);
	}

	public JetRptReport getCurReport() {
		String cur = getCurReportId();
		return cur == null ? null : getReport(cur);
	}

	/** @return the data set of this name, or null. */
	public JetRptDataSet getDataSet(String name) {
		for (Object o : getDataSets())
			if (((JetObject) o).getInstName().equals(name))
				return (JetRptDataSet) o;
		return null;
	}

	public String[] getDataSetIds() {
		return names(getDataSets());
	}

	private static String[] names(Vector objects) {
		String[] names = new String[objects.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetObject) objects.get(i)).getInstName();
		return names;
	}

	/** @return the data sets of the report set. */
	public DataSet[] getAllDataSet() {
		Vector v = getDataSets();
		return (DataSet[]) v.toArray(new DataSet[v.size()]);
	}

	public void addDataSet(JetRptDataSet dataSet) {
		add(dataSet);
	}

	public void setDisplayName(String name) {
		setProperty("DisplayName", name);
	}

	/** Frees the report set's reports (their trees). */
	public void free() {
		for (Object o : getReports())
			((JetRptReport) o).clearReport();
	}

	/** Drops what the report set keeps besides its tree (the catalog). */
	public void clearMem() {
		universe = null;
	}

	public JetObject deepDupWithName() {
		JetRptReportSet copy = (JetRptReportSet) super.deepDupWithName();
		copy.universe = universe;
		copy.fullFileName = fullFileName;
		return copy;
	}
}
