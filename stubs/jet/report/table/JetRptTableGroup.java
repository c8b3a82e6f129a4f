// Stand-in for the report engine's table group: the column it groups by.
package jet.report.table;

import jet.controls.JetString;

public class JetRptTableGroup extends jet.report.JetRptObject {

	public JetString groupBy = new JetString(null);

	public JetRptTableGroup(String instName, int objectType) {
		super(instName, objectType);
	}
}
