// Stand-in for the report engine's number group-by-range: groups numbers in intervals from a start point.
package jet.formula;

public class SpecFormulaNum extends SpecFormulaInfo {

	private Number interval;
	private Number startPoint;

	public Number getInterval() {
		return interval;
	}

	public void setInterval(Number interval) {
		this.interval = interval;
	}

	public Number getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Number startPoint) {
		this.startPoint = startPoint;
	}
}
