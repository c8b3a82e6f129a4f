// Stand-in for the report engine's number interval grouping: intervals of "Interval" from "StartLine", or a new
// group when the value changes by more than the interval ("ValueChangedInterval", "IncreasedInterval").
package jet.report.specialFunc.grpByRange;

public class NumbericIntervalGrpBy extends GroupByRange {

	public NumbericIntervalGrpBy(String instName) {
		super(instName);
	}

	public int getGroupByRangeType() {
		return 2;
	}

	public Number getStartLine() {
		Object v = getPropValue("StartLine");
		return v instanceof Number ? (Number) v : Integer.valueOf(0);
	}

	public boolean isValueChangedInterval() {
		return getPropBoolean("ValueChangedInterval");
	}

	public boolean isIncreasedInterval() {
		return getPropBoolean("IncreasedInterval");
	}
}
