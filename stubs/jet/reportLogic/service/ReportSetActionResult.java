// Stand-in for the report engine's report set action result: the data sets and report views an action changed.
package jet.reportLogic.service;

public class ReportSetActionResult {

	private final DataSetActionResult[] dsResults;
	private final ReportActionResult[] rptResults;

	public ReportSetActionResult(DataSetActionResult[] dsResults, ReportActionResult[] rptResults) {
		this.dsResults = dsResults;
		this.rptResults = rptResults;
	}

	public DataSetActionResult[] getDataSetActionResults() {
		return dsResults;
	}

	public ReportActionResult[] getReportActionResults() {
		return rptResults;
	}

	public ReportActionResult getReportActionResult(String rptName, String viewName) {
		if (rptResults != null)
			for (ReportActionResult r : rptResults)
				if (r.getReportName().equals(rptName) && (viewName == null || viewName.equals(r.getViewName())))
					return r;
		return null;
	}

	public String toString() {
		return "ReportSetActionResult[" + java.util.Arrays.toString(dsResults) + ", " + java.util.Arrays.toString(rptResults) + "]";
	}
}
