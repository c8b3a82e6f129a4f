// Stand-in for the report engine's embedded (OLE) object of a report: a report object whose extra parameters
// are its JetRptOLEParam children.
package jet.report.ole;

import java.util.Vector;

public class JetRptOLEObject extends jet.report.JetRptObject {

	public JetRptOLEObject(String instName) {
		super(instName);
	}

	/** @return the object's extra parameters (JetRptOLEParam children). */
	public Vector getExtraParams() {
		return childrenOfType(JetRptOLEParam.class);
	}
}
