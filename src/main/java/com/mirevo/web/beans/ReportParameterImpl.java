package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

/**
 * Parameter description plus its cascading value lists. The lists start null and are created by
 * the first matching add call, so the getters may return null.
 */
public class ReportParameterImpl extends ParameterInfoImpl implements
		ReportParameter {
	/** collection of available cascading values */
	private List availableValues;
	/** collection of available cascading values for display which has compound format */
	private List availableDispValues;
	/** collection of current cascading values */
	private List currentValues;
	/** collection of current cascading display values */
	private List currentDisplayValues;
	/** whether all the values in the available values are selected */
	private boolean allSelected;

	private static final long serialVersionUID = 9160672485920370305L;

	/**
	 * Copies the descriptive settings from the given parameter, which must not be null. The
	 * available, current and display value lists and the all-selected flag are not copied and
	 * start empty.
	 */
	public ReportParameterImpl(ParameterInfo para) {
		super(para.getName());
		this.setSqlType(para.getSqlType());
		this.setFormatPattern(para.getFormatPattern());
		this.setPromptText(para.getPromptText());
		this.setAllowMultiple(para.allowMultiple());
		this.setAllowAll(para.allowAll());
		this.setAllowTypein(para.allowTypeIn());
		this.setIsCascading(para.isCascading());
		this.setNextCascadingName(para.getNextCascadingName());
		this.setPrevCascadingName(para.getPrevCascadingName());
		this.setDataSource(para.getDataSource());
		this.setIsAnonymous(para.isAnonymous());
		this.setDispPattern(para.getDispPattern());
		this.setColumn(para.isColumn());
		this.setOwner(para.getOwner());
		this.setParameters(para.isParameters());
		this.setDistinctColumns(para.isDistinctColumns());
		
	}
	
	
	/**
	 * @return the available display values
	 */
	public List getAvailableDispValues() {
		return availableDispValues;
	}
	/**
	 * @param avplValues the available display values to set
	 */
	public void setAvailableDispValues(List avplValues) {
		this.availableDispValues = avplValues;
	}

	public void addAvailableDispValue(String avpValue) {
		if (availableDispValues == null) {
			availableDispValues = new ArrayList();
		}
		availableDispValues.add(avpValue);
	}
	/**
	 * @return Returns the available values.
	 */
	public List getAvailableValues() {
		return availableValues;
	}
	/**
	 * @param avpValues The available values to set.
	 */
	public void setAvailableValues(List avpValues) {
		this.availableValues = avpValues;
	}

	public void addAvailableValue(String avpValue) {
		if (availableValues == null) {
			availableValues = new ArrayList();
		}
		availableValues.add(avpValue);
	}
	/**
	 * @return Returns the current values.
	 */
	public List getCurrentValues() {
		return currentValues;
	}
	/**
	 * @param crtValues The current values to set.
	 */
	public void setCurrentValues(List crtValues) {
		this.currentValues = crtValues;
	}

	public void addCurrentValue(String crtValue) {
		if (currentValues == null) {
			currentValues = new ArrayList();
		}
		currentValues.add(crtValue);
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Any failure while building the JSON prints the stack trace and falls back to Object's
	 * toString.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return super.toString();
		}
	}

	/**
	 * Keys: "isAll" is always written; "aoValues" holds available values, "afValues" available
	 * display values, "soValues" current values. Each array is put only when listToJSONArray
	 * returns non-null. Current display values are not written.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONArray jsonAvl;
		JSONArray jsonCrt;
		JSONObject rootObj = super.toJSONObject();
		rootObj.put("isAll", Boolean.valueOf(allSelected));
		
		jsonAvl = JSONArray.listToJSONArray(availableValues);
		if (jsonAvl != null) {
			rootObj.put("aoValues", jsonAvl);
		}
		jsonAvl = JSONArray.listToJSONArray(availableDispValues);
		if (jsonAvl != null) {
			rootObj.put("afValues", jsonAvl);
		}
		jsonCrt = JSONArray.listToJSONArray(currentValues);
		if (jsonCrt != null) {
			rootObj.put("soValues", jsonCrt);
		}
		return rootObj;
	}

	/**
	 * @return Returns the current display values.
	 */
	public List getCurrentDisplayValues() {
		return currentDisplayValues;
	}

	/**
	 * @param crtDispValues The current display values to set.
	 */
	public void setCurrentDisplayValues(List crtDispValues) {
		this.currentDisplayValues = crtDispValues;
	}

	/**
	 * @param crtDispValue The current display value to add
	 */
	public void addCurrentDisplayValues(WDbValue crtDispValue) {
		if(currentDisplayValues == null){
			currentDisplayValues = new ArrayList();
		}
		currentDisplayValues.add(crtDispValue);
	}
	
	/**
	 * @return the isAllSelected
	 */
	public final boolean isAllSelected() {
		return allSelected;
	}
	
	/**
	 * @param isAlSelected the isAllSelected to set
	 */
	public final void setIsAllSelected(boolean isAlSelected) {
		this.allSelected = isAlSelected;
	}
}
