// Stand-in for the report engine's group structure of a chart or map: one group level (a group-by column, its
// group settings object, special function and key), linked to its parent and child level. The settings
// (SelectType, SelectN, SelectSkip, KeepOthers, OthersName, GroupType, GroupOrder, SortBy, SortOrder) are the
// properties of the group settings object; without one, hasGroupInfo() is false and they hold their defaults.
package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetInteger;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptGroupFilter;
import jet.report.specialFunc.SpecialFunction;

public class GroupStructionInfo {

	private final String groupFld;
	private final JetObject groupInfo;
	private final SpecialFunction specialFunction;
	private final String keyName;
	private final GroupStructionInfo parent;
	private GroupStructionInfo child;
	private String sortFld;

	public JetInteger selectType;
	public JetNumber selectN;
	public JetNumber selectSkip;
	public JetBoolean keepOthers;
	public JetString othersName;
	public JetInteger groupType;
	public JetString groupOrder;
	public JetVector sortBy;
	public JetVector sortOrder;

	/**
	 * @param groupFld        the group-by column ("" for the root level)
	 * @param groupInfo       the object holding the level's group settings, or null
	 * @param specialFunction the level's special function (ranges of dates, numbers ...), or null
	 * @param keyName         the level's key
	 * @param parent          the level above, or null; this level becomes its child
	 */
	public GroupStructionInfo(String groupFld, JetObject groupInfo, SpecialFunction specialFunction, String keyName,
			GroupStructionInfo parent) {
		this.groupFld = groupFld;
		this.groupInfo = groupInfo;
		this.specialFunction = specialFunction;
		this.keyName = keyName;
		this.parent = parent;
		if (parent != null)
			parent.child = this;
		selectType = new JetInteger("SelectType", intProp("SelectType", 0));
		selectN = numberProp("SelectN", -1);
		selectSkip = numberProp("SelectSkip", 0);
		keepOthers = new JetBoolean("KeepOthers", groupInfo != null && groupInfo.getPropBoolean("KeepOthers"));
		othersName = new JetString("OthersName", stringProp("OthersName", "Others"));
		groupType = new JetInteger("GroupType", intProp("GroupType", 0));
		groupOrder = new JetString("GroupOrder", stringProp("GroupOrder", "Ascending"));
		sortBy = new JetVector("SortBy", vectorProp("SortBy"));
		sortOrder = new JetVector("SortOrder", vectorProp("SortOrder"));
	}

	private int intProp(String name, int defaultValue) {
		return groupInfo == null ? defaultValue : groupInfo.getPropInt(name, defaultValue);
	}

	private String stringProp(String name, String defaultValue) {
		String v = groupInfo == null ? null : groupInfo.getPropString(name);
		return v == null ? defaultValue : v;
	}

	private JetNumber numberProp(String name, int defaultValue) {
		JetProperty p = groupInfo == null ? null : groupInfo.nameToProperty(name);
		if (p instanceof JetNumber)
			return (JetNumber) p;
		return new JetNumber(name, Integer.valueOf(intProp(name, defaultValue)));
	}

	private Vector vectorProp(String name) {
		Object v = groupInfo == null ? null : groupInfo.getPropValue(name);
		if (v instanceof Vector)
			return (Vector) v;
		Vector list = new Vector();
		if (v instanceof Object[])
			for (Object o : (Object[]) v)
				list.add(o);
		else if (v instanceof java.util.Collection)
			list.addAll((java.util.Collection) v);
		else if (v != null)
			list.add(v.toString());
		return list;
	}

	public String getGroupFld() {
		return groupFld;
	}

	/** @return the object holding the level's group settings, or null. */
	public JetObject getGroupInfoObject() {
		return groupInfo;
	}

	public boolean hasGroupInfo() {
		return groupInfo != null;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public String getKeyName() {
		return keyName;
	}

	public GroupStructionInfo getParent() {
		return parent;
	}

	public GroupStructionInfo getChild() {
		return child;
	}

	public String getSortFld() {
		return sortFld;
	}

	public void setSortFld(String sortFld) {
		this.sortFld = sortFld;
	}

	/** @return the group filters of the level (the settings object's group filter children). */
	public Vector getGroupFilters() {
		return groupInfo == null ? new Vector() : groupInfo.childrenOfType(JetRptGroupFilter.class);
	}

	public String toString() {
		return "GroupStructionInfo[" + keyName + ": " + groupFld + "]";
	}
}
