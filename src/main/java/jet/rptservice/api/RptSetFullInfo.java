package jet.rptservice.api;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUUniverse;

/**
 * A report set's direct info with what parsing it against its catalog gives: data sets, reports, query parameters.
 */
public interface RptSetFullInfo extends RptSetDirectInfo {

	public DataSetFullInfo getDataSetInfo(String dataSetName);

	public String[] getQueryParamNames(String dataSourceName, String queryName);

	public ReportFullInfo getReportFullInfo(String reportName);

	/**
	 * Re-reads a report's full info against the given catalog; a parse failure comes back as
	 * JRScheduleException.
	 */
	public void refreshReportFullInfo(String reportName, JetUUniverse universe) throws JRScheduleException;

	public void refreshDataSetInfos(JetUUniverse universe) throws JRScheduleException;
}
