// Stand-in for the report engine's provider of information centers: the report set's, a data set's, a report's
// and a report view's (null for an unknown name).
package jet.rptservice.api.infocenter;

public interface InfoCenterProvider {

	IReportSetCenter getRptSetCenter();

	IDataSetCenter getDataSetCenter(String dataSetName);

	IReportCenter getReportCenter(String rptName);

	IReportViewCenter getReportViewCenter(String rptName, String viewName);
}
