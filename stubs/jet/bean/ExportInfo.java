// Stand-in for the report engine's export target: the file to write, the report and its view.
package jet.bean;

public class ExportInfo {

	private String fileName;
	private String reportName;
	private String viewName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}
}
