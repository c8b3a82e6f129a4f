package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Gives the engine the report sets it refers to (a linked or a detail report set) by their key.
 */
public interface ReportSetProvider {

	/** @return the report set of the key, or null if it cannot be loaded. */
	public JetRptReportSet getReportSet(Object key);
}
