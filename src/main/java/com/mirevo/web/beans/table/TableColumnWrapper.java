/*
 * Represents a displayed table column by its index, with an autofit flag and an optional column
 * type. The JSON form carries only the index and the column type.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A column of a table as shown.
 */
public class TableColumnWrapper extends WebRptWrapper {

	private static final long serialVersionUID = -1580306591745913440L;

	/**
	 * The index is fixed at construction and has no setter.
	 */
	private int index;
	private boolean autoFit;
	private String colType;

	public TableColumnWrapper(int index) {
		this.index = index;
		setObjectType(OBJECT_TYPE_COLUMN);
	}

	public int getIndex() {
		return index;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public String getColType() {
		return colType;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		// autoFit is not written; colType is added only when it is set.
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("index", index);
		if (colType != null)
			obj.put("colType", colType);
		return obj;
	}
}
