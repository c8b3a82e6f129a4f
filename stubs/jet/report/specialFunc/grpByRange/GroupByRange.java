// Stand-in for the report engine's group-by-range function: groups values into intervals (prop "Interval"),
// the rest optionally into an "others" group (props "GroupingToOthers", "OthersGroupingName").
package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

public abstract class GroupByRange extends SpecialFunction {

	public GroupByRange(String instName) {
		super(instName);
	}

	public int getFunctionType() {
		return 1;
	}

	/** @return 1: string, 2: number, 3: date/time intervals. */
	public abstract int getGroupByRangeType();

	public Number getInterval() {
		Object v = getPropValue("Interval");
		return v instanceof Number ? (Number) v : Integer.valueOf(getPropInt("Interval", 1));
	}

	public boolean isGroupingToOthers() {
		return getPropBoolean("GroupingToOthers");
	}

	public String getOthersGroupingName() {
		String name = getPropString("OthersGroupingName");
		return name == null ? "Others" : name;
	}
}
