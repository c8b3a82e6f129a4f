// Stand-in for the report engine's unit number value: a length in engine units (1/1200 inch).
package jet.convert;

public class UnitNumberInfo {

	private final int unit;

	public UnitNumberInfo(int unit) {
		this.unit = unit;
	}

	public int getUnit() {
		return unit;
	}

	public String toString() {
		return String.valueOf(unit);
	}
}
