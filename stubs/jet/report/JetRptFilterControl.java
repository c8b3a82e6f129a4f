// Stand-in for the report engine's filter control: an on-screen filter whose entries are its OSFEntry children,
// with the values selected now (prop "CurrentSelects"); built-in ones (prop "BuildIn") belong to the viewer.
package jet.report;

import java.util.Vector;

import jet.controls.JetVector;

public class JetRptFilterControl extends JetRptObject implements OnScreenFilter {

	public JetVector currentSelects = new JetVector("CurrentSelects", null);

	public JetRptFilterControl(String instName) {
		this(instName, 0);
	}

	public JetRptFilterControl(String instName, int objectType) {
		super(instName, objectType);
	}

	public java.util.List getFilterEntries() {
		return childrenOfType(OnScreenFilter.OSFEntry.class);
	}

	/** @return the values selected now, or null when none are. */
	public String[] getCurrentSelects() {
		return currentSelects.size() == 0 ? null : currentSelects.toStringArray();
	}

	public void setCurrentSelects(String[] values) {
		Vector v = new Vector();
		if (values != null)
			for (String s : values)
				v.add(s);
		currentSelects.set(v);
	}

	public boolean isBuildInFilterCtrl() {
		return getPropBoolean("BuildIn");
	}
}
