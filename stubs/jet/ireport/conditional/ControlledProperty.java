// Stand-in for the report engine's property set by a conditional control: the property (its code, prop
// "PropertyName"), the value ("UnitStringValue") or the object it takes the value from ("ChangeByObject",
// "ChangeByOther", "ChangeByType").
package jet.ireport.conditional;

import jet.report.JetRptObject;

public class ControlledProperty extends JetRptObject {

	public ControlledProperty(String instName) {
		super(instName);
	}

	public int getPropertyName() {
		return getPropInt("PropertyName", 0);
	}

	public String getUnitStringValue() {
		return getPropString("UnitStringValue");
	}

	public String getChangeByObject() {
		return getPropString("ChangeByObject");
	}

	public boolean isChangeByOther() {
		return getPropBoolean("ChangeByOther");
	}

	public int getChangeByType() {
		return getPropInt("ChangeByType", 0);
	}
}
