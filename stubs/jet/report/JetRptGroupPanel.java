// Stand-in for the report engine's group panel: the column it groups by (groupBy; sNGroupBy its resolved name),
// group type and order, top/bottom N selection, sort columns, group filters and special function (children);
// the block shown now; blColumnName / blSortBy are the business view column it groups by and sorts by.
package jet.report;

import java.util.Vector;

import jet.controls.JetInteger;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.specialFunc.SpecialFunction;

public class JetRptGroupPanel extends JetRptBreakContainer {

	public JetString groupBy = new JetString(null);
	public JetInteger currentBlockIndex = new JetInteger(0);
	public JetString groupOrder = new JetString("GroupOrder", "Ascending");
	/** 0: none, 1: top N, 2: bottom N. */
	public JetInteger selectType = new JetInteger("SelectType", 0);
	public JetNumber selectN = new JetNumber("SelectN", Integer.valueOf(-1));
	public JetVector sortBy = new JetVector("SortBy", null);
	public JetVector sortOrder = new JetVector("SortOrder", null);
	public JetString blColumnName = new JetString("BLColumnName", null);
	public JetVector blSortBy = new JetVector("BLSortBy", null);
	/** How the group's values are picked: 0 all, 1 sorted by the sort columns. */
	public JetInteger groupType = new JetInteger("GroupType", 0);
	public String sNGroupBy;
	public String sNGroupOrder;
	public int iNGroupType;
	public boolean bNKeepOthers;
	public String sNOthersName;

	public JetRptGroupPanel(String instName) {
		this(instName, 0);
	}

	public JetRptGroupPanel(String instName, int objectType) {
		super(instName, objectType);
	}

	/** The resolved group column and order follow the group properties unless set themselves. */
	public void afterLoad() {
		if (sNGroupBy == null)
			sNGroupBy = groupBy.get();
		if (groupBy.get() == null)
			groupBy.set(sNGroupBy);
		if (sNGroupOrder == null)
			sNGroupOrder = groupOrder.get();
	}

	public Vector getGroupFilters() {
		return childrenOfType(JetRptGroupFilter.class);
	}

	/** @return the group's special function (a child), or null. */
	public SpecialFunction getSpecialFunction() {
		Vector v = childrenOfType(SpecialFunction.class);
		return v.isEmpty() ? null : (SpecialFunction) v.get(0);
	}
}
