// Stand-in for the report engine's string interval grouping: groups by the first "Interval" characters.
package jet.report.specialFunc.grpByRange;

public class StringIntervalGrpBy extends GroupByRange {

	public StringIntervalGrpBy(String instName) {
		super(instName);
	}

	public int getGroupByRangeType() {
		return 1;
	}

	public int getStartLineType() {
		return getPropInt("StartLineType", 0);
	}

	public int getFormatOfGrpName() {
		return getPropInt("FormatOfGrpName", 0);
	}

	public boolean getCaseSensitive() {
		return getPropBoolean("CaseSensitive");
	}
}
