package jet.rptservice.pub;

/**
 * A key of a report's view: the report name and the view name.
 */
public class KeyReportView {

	private final String reportName;
	private final String viewName;

	public KeyReportView(String reportName, String viewName) {
		this.reportName = reportName;
		this.viewName = viewName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyReportView))
			return false;
		KeyReportView k = (KeyReportView) o;
		// Null names compare equal, matching hashCode, so instances work as map keys.
		return java.util.Objects.equals(reportName, k.reportName) && java.util.Objects.equals(viewName, k.viewName);
	}

	public int hashCode() {
		return java.util.Objects.hash(reportName, viewName);
	}

	public String toString() {
		// Example: report "Sheet1" with view "View1" prints as Sheet1/View1.
		return reportName + "/" + viewName;
	}
}
