// Stand-in for the report engine's parameter form template: a form whose values may go to other reports of the set
// (props TargetOthers, TargetReports).
package jet.report;

import java.util.Collection;
import java.util.Vector;

public class JetRptParamForm extends JetRptObject {

	public JetRptParamForm(String instName) {
		this(instName, 0);
	}

	public JetRptParamForm(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return whether the form's values go to other reports of the set (prop TargetOthers). */
	public boolean isTargetOthers() {
		return getPropBoolean("TargetOthers");
	}

	/** @return the names of the reports the form's values go to (prop TargetReports). */
	public Vector getTargetReports() {
		Object v = getPropValue("TargetReports");
		return v instanceof Collection ? new Vector((Collection) v) : new Vector();
	}
}
