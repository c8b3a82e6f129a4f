// Stand-in for the report engine's geographic map: a data container whose group markers (JetRptTableGroup-like
// group panels, its JetRptGroupPanel children) group its rows.
package jet.report.gmap;

import java.util.Vector;

import jet.report.JetRptGroupPanel;

public class JetRptGMap extends jet.report.JetRptDataContainer {

	public JetRptGMap(String instName) {
		super(instName);
	}

	public Vector getGroupMarkers() {
		return childrenOfType(JetRptGroupPanel.class);
	}
}
