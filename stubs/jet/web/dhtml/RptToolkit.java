// Stand-in for the report engine's web tools on report sets: finds a component of a report set by its name.
package jet.web.dhtml;

import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;

public class RptToolkit {

	/** @return the object of that instance name in the report set's tree, null if there is none. */
	public static JetRptObject getComponentByName(JetRptReportSet reportSet, String name) {
		return (JetRptObject) reportSet.nameToObject(name);
	}
}
