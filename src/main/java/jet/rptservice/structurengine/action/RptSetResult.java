/*
 * Collects a report set's data set results and report results in two maps and hands each set out
 * as a typed array.
 */
package jet.rptservice.structurengine.action;

import java.util.HashMap;

import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;

public class RptSetResult implements SRptSetActionResult {

    private HashMap dataSetResults;
    private HashMap reportResults;

    public DataSetResult[] getDataSetResults() {
        // The map is only read here, so null and empty give the same answer.
        if(dataSetResults != null && !dataSetResults.isEmpty()){
            // The array follows the HashMap's values() iteration order, not the order the results
            // were stored in.
            return (DataSetResult[])dataSetResults.values().toArray(new DataSetResult[0]);
        }else{
            return null;
        }
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.SRptSetActionResult#getReportResults()
     */
    public SReportActionResult[] getReportResults() {
        // Mirrors getDataSetResults: a missing or empty map yields null, so callers must
        // null-check before iterating.
        if(reportResults == null || reportResults.isEmpty())return null;
        return (SReportActionResult[])reportResults.values().toArray(new SReportActionResult[0]);
    }
}
