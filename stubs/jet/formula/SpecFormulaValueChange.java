// Stand-in for the report engine's value-change group-by-range: a new group when the value rises (or falls) by more
// than a tolerance.
package jet.formula;

public class SpecFormulaValueChange extends SpecFormulaInfo {

	private boolean increase;
	private int tolerance;

	public boolean isIncrease() {
		return increase;
	}

	public void setIncrease(boolean increase) {
		this.increase = increase;
	}

	public int getTolerance() {
		return tolerance;
	}

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}
}
