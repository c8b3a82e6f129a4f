// Stand-in for the report engine's configuration of a library component's report: a tree of the objects whose
// renderers' actions (filter, sort, set property) the component's configuration panel offers.
package jet.report.lc;

import jet.report.JetRptObject;

public class JetRptConfig extends JetRptObject {

	public JetRptConfig(String instName) {
		super(instName);
	}
}
