/*
 * Collects the allowed values for one named object as DbValueComparer entries, exposed through
 * ActionWithValueInfo. The list starts empty and grows through addDbValueComparer, or is replaced
 * whole by setAvailableValues. getAvailableValues returns the live list itself.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.DbValueComparer;

public class EngineValueInfo implements ActionWithValueInfo {

	private String objectName;
	private List availableValues;

	public EngineValueInfo(String objectName) {
		this.objectName = objectName;
		availableValues = new ArrayList();
	}

	public List getAvailableValues() {
		return availableValues;
	}

	public String getObjectName() {
		return objectName;
	}
	
	/**
	 * The given list is used as is, and later calls to addDbValueComparer append to it.
	 */
	public void setAvailableValues(List values){
		this.availableValues = values;
	}

	/**
	 * A null argument is rejected with DHTM_ARGUMENTS naming "value", so nothing added through
	 * this method is null.
	 */
	public void addDbValueComparer(DbValueComparer value) {
		if (value == null) {
			throw new WRException(ErrorCodes.DHTM_ARGUMENTS, "value");
		}
		availableValues.add(value);
	}

	protected void finalize() throws Throwable {
		availableValues.clear();
		availableValues = null;
		super.finalize();
	}
}
