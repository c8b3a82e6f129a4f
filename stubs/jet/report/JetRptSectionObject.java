// Stand-in for the report engine's banded object (report or subreport) template.
package jet.report;

import jet.controls.JetBoolean;

public class JetRptSectionObject extends JetRptObject implements jet.controls.JetContainable {

	public JetBoolean horizontal = new JetBoolean(false);

	public JetRptSectionObject(String instName, int objectType) {
		super(instName, objectType);
	}
}
