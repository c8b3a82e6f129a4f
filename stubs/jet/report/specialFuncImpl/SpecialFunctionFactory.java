// Stand-in for the report engine's factory of special functions: builds a date/time interval grouping from its
// settings (props "StartLine", "EndLine", "IntervalUnit", "LimitInterval", "OthersGroupingName", "Interval",
// "TimeZoneOffset").
package jet.report.specialFuncImpl;

import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

public class SpecialFunctionFactory {

	public static SpecialFunction createDateIntervalGrpBy(long start, long end, int unit, boolean limitInterval,
			String endLabel, int step, int timeZoneOffset) {
		DateTimeIntervalGrpBy f = new DateTimeIntervalGrpBy(null);
		f.setProperty("StartLine", Long.valueOf(start));
		f.setProperty("EndLine", Long.valueOf(end));
		f.setProperty("IntervalUnit", Integer.valueOf(unit));
		f.setProperty("LimitInterval", Boolean.valueOf(limitInterval));
		f.setProperty("GroupingToOthers", Boolean.valueOf(limitInterval));
		if (endLabel != null)
			f.setProperty("OthersGroupingName", endLabel);
		f.setProperty("Interval", Integer.valueOf(step));
		f.setProperty("TimeZoneOffset", Integer.valueOf(timeZoneOffset));
		return f;
	}
}
