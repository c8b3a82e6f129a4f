// Stand-in for the report engine's web form template: target window and method.
package jet.report;

import jet.controls.JetString;

public class JetRptForm extends JetRptObject {

	public JetString target = new JetString("_self");
	public JetString customeTarget = new JetString("");
	public JetString method = new JetString("post");

	public JetRptForm(String instName) {
		this(instName, 0);
	}

	public JetRptForm(String instName, int objectType) {
		super(instName, objectType);
	}
}
