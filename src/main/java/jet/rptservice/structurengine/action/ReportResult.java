/*
 * Groups the component results of one report under its name and returns them as an
 * SComponentActionResult array.
 */
package jet.rptservice.structurengine.action;

import java.util.HashMap;

import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;

public class ReportResult implements SReportActionResult {

    private String reportName;
    private HashMap componentResults;

    /* (non-Javadoc)
     * @see jet.rptservice.api.SReportActionResult#getComponentResults()
     */
    public SComponentActionResult[] getComponentResults() {
        // Callers get null, not an empty array, both when the map was never created and when it
        // holds no entries.
        if(componentResults == null || componentResults.isEmpty())return null;
        // The array follows the map's values() iteration order, which a HashMap does not tie to
        // insertion order.
        return (SComponentActionResult[])componentResults.values().toArray(new SComponentActionResult[0]);
    }

    public String getReportName(){
    	return this.reportName;
    }
}
