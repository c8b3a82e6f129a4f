// Stand-in for the report engine's group-by-range settings (base of the string, number, value-change and date kinds).
package jet.formula;

public class SpecFormulaInfo {

	protected boolean keepNullGroup;
	protected String otherGroupName;

	public boolean isKeepNullGroup() {
		return keepNullGroup;
	}

	public void setKeepNullGroup(boolean keepNullGroup) {
		this.keepNullGroup = keepNullGroup;
	}

	public String getOtherGroupName() {
		return otherGroupName;
	}

	public void setOtherGroupName(String otherGroupName) {
		this.otherGroupName = otherGroupName;
	}
}
