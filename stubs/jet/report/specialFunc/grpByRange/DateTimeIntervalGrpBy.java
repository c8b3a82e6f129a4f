// Stand-in for the report engine's date/time interval grouping: intervals of "Interval" units ("IntervalUnit")
// from the time "StartLine" (ms), in the zone offset, weeks starting on "FirstDayOfWeek".
package jet.report.specialFunc.grpByRange;

public class DateTimeIntervalGrpBy extends GroupByRange {

	public DateTimeIntervalGrpBy(String instName) {
		super(instName);
	}

	public int getGroupByRangeType() {
		return 3;
	}

	public Number getStartLine() {
		Object v = getPropValue("StartLine");
		return v instanceof Number ? (Number) v : Long.valueOf(0);
	}

	public int getTimeZoneOffset() {
		return getPropInt("TimeZoneOffset", 0);
	}

	public int getIntervalUnit() {
		return getPropInt("IntervalUnit", 0);
	}

	public int getFirstDayOfWeek() {
		return getPropInt("FirstDayOfWeek", 1);
	}
}
