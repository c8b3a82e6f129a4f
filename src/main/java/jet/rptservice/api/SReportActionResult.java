package jet.rptservice.api;

/**
 * What an action changed in a report.
 */
public interface SReportActionResult {

	/**
	 * One entry for each component the action changed in this report.
	 */
	public SComponentActionResult[] getComponentResults();
}
