package jet.rptservice.api;

/**
 * What an action changed in a report set.
 */
public interface SRptSetActionResult {

	/**
	 * One entry for each report the action changed.
	 */
	public SReportActionResult[] getReportResults();
}
