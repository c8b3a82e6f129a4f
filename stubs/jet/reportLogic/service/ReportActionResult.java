// Stand-in for the report engine's report action result: the data containers of one report view an action changed.
package jet.reportLogic.service;

public class ReportActionResult {

	private final String reportName;
	private final String viewName;
	private final DataContainerActionResult[] dcResults;

	public ReportActionResult(String reportName, String viewName, DataContainerActionResult[] dcResults) {
		this.reportName = reportName;
		this.viewName = viewName;
		this.dcResults = dcResults;
	}

	public String getReportName() {
		return reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public DataContainerActionResult[] getDataContainerActionResults() {
		return dcResults;
	}

	public String toString() {
		return "ReportActionResult[" + reportName + "/" + viewName + ", " + java.util.Arrays.toString(dcResults) + "]";
	}
}
