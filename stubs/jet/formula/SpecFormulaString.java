// Stand-in for the report engine's string group-by-range: groups text by its first (or last) characters.
package jet.formula;

public class SpecFormulaString extends SpecFormulaInfo {

	private int intervalType;
	private int length;
	private int convertGroupName;
	private boolean caseSensitive;

	public int getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(int intervalType) {
		this.intervalType = intervalType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getConvertGroupName() {
		return convertGroupName;
	}

	public void setConvertGroupName(int convertGroupName) {
		this.convertGroupName = convertGroupName;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
}
