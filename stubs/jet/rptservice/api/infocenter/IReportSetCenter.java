// Stand-in for the report engine's information center of a report set: the report set it runs.
package jet.rptservice.api.infocenter;

import jet.reportset.JetRptReportSet;

public interface IReportSetCenter {

	JetRptReportSet getRptSet();
}
