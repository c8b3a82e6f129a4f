// Stand-in for the report engine's table group: a group panel of a table (the column it groups by: groupBy);
// groups nest (an inner group is a child); isExpandData: the group can be expanded to its rows.
package jet.report.table;

public class JetRptTableGroup extends jet.report.JetRptGroupPanel {

	public jet.controls.JetBoolean isExpandData = new jet.controls.JetBoolean("IsExpandData", false);

	public JetRptTableGroup(String instName) {
		this(instName, 0);
	}

	public JetRptTableGroup(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return the group's level: 0 for a table's outermost group, 1 for a group in it ... */
	public int getGroupLevel() {
		int level = 0;
		for (jet.controls.JetObject p = getParent(); p instanceof JetRptTableGroup; p = p.getParent())
			level++;
		return level;
	}
}
