// Stand-in for the report engine's grouping of one group level: normal (type 0) or by specified ranges (type 2:
// the range names, each one's operator, operand count and operands), read from a group panel's or a group
// structure's properties GroupType, SpecNames, SpecOperators, SpecOperands, SpecOpNum, KeepOthers, OthersName.
package jet.rptservice.util;

import java.util.Collection;
import java.util.Vector;

import jet.controls.JetObject;

public class GroupLevelInfo {

	public int groupType;
	public Vector specNames;
	public Vector specOperators;
	public Vector specOprands;
	public Vector specOpNum;
	public boolean keepOthers;
	public String othersName;

	/** The grouping of a group panel (or any object holding the properties). */
	public GroupLevelInfo(JetObject source) {
		read(source);
	}

	/** The grouping of a group structure level (from its group settings object; normal without one). */
	public GroupLevelInfo(GroupStructionInfo info) {
		read(info == null ? null : info.getGroupInfoObject());
	}

	private void read(JetObject source) {
		groupType = source == null ? 0 : source.getPropInt("GroupType", 0);
		specNames = vector(source, "SpecNames");
		specOperators = vector(source, "SpecOperators");
		specOprands = vector(source, "SpecOperands");
		specOpNum = vector(source, "SpecOpNum");
		keepOthers = source != null && source.getPropBoolean("KeepOthers");
		String others = source == null ? null : source.getPropString("OthersName");
		othersName = others == null ? "Others" : others;
	}

	private static Vector vector(JetObject source, String name) {
		Object v = source == null ? null : source.getPropValue(name);
		Vector list = new Vector();
		if (v instanceof Collection) {
			for (Object o : (Collection) v)
				list.add(String.valueOf(o));
		} else if (v instanceof Object[]) {
			for (Object o : (Object[]) v)
				list.add(String.valueOf(o));
		} else if (v != null)
			list.add(v.toString());
		return list;
	}
}
