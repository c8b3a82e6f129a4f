// Stand-in for the report engine's banded object (report or subreport): a data container whose page panel (a
// JetRptSectionPagePanel child) holds its groups; top/bottom N selection, sort columns and branches.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetInteger;
import jet.controls.JetNumber;
import jet.controls.JetVector;

public class JetRptSectionObject extends JetRptDataContainer {

	public JetBoolean horizontal = new JetBoolean(false);
	public JetInteger selectType = new JetInteger("SelectType", 0);
	public JetNumber selectN = new JetNumber("SelectN", Integer.valueOf(-1));
	public JetVector sortBy = new JetVector("SortBy", null);
	public JetVector sortOrder = new JetVector("SortOrder", null);
	public JetVector branch = new JetVector("Branch", null);

	public JetRptSectionObject(String instName) {
		this(instName, 0);
	}

	public JetRptSectionObject(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return the page panel the groups start from, or null. */
	public JetRptSectionPagePanel getPage() {
		java.util.Vector v = childrenOfType(JetRptSectionPagePanel.class);
		return v.isEmpty() ? null : (JetRptSectionPagePanel) v.get(0);
	}
}
