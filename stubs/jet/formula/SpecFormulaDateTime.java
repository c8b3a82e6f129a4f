// Stand-in for the report engine's date group-by-range: groups dates in intervals of a unit from a benchmark point.
package jet.formula;

public class SpecFormulaDateTime extends SpecFormulaInfo {

	private long benchmarkPoint;
	private int interval;
	private int zoneOffset;
	private int unit;
	private int firstDayOfWeek;

	public long getBenchmarkPoint() {
		return benchmarkPoint;
	}

	public void setBenchmarkPoint(long benchmarkPoint) {
		this.benchmarkPoint = benchmarkPoint;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getZoneOffset() {
		return zoneOffset;
	}

	public void setZoneOffset(int zoneOffset) {
		this.zoneOffset = zoneOffset;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}
}
