/*
 * Serializable bean for one property controlled by a condition: its name, its string value, and
 * whether, by which object and with which type code it is changed by something else.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;

import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValuePropertyImpl implements ConditionValueProperty, Serializable{
	private String propertyName;
	private boolean isChangeByOther;
	/**
	 * Exposed as the unit string value through getUnitStringValue and setUnitStringValue.
	 */
	private String value;
	private String changeByObject;
	private int changeByType;
	
	public String getPropertyName() {
		return propertyName;
	}

	public boolean isChangeByOther() {
		return isChangeByOther;
	}

	public String getUnitStringValue() {
		return value;
	}

	public void setUnitStringValue(String value) {
		this.value = value;
	}
	
	public String getChangeByObject() {
		return changeByObject;
	}

	public int getChangeByType() {
		return changeByType;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setChangeByOther(boolean isChangedByOthers) {
		this.isChangeByOther = isChangedByOthers;
	}

	

	public void setChangeByObject(String changeByObject) {
		this.changeByObject = changeByObject;
	}

	public void setChangeByType(int changeByType) {
		this.changeByType = changeByType;
	}
	
}
