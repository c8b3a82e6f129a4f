package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds resize information exchanged with the client part
 * 
 */
public class ResizeDef implements ResultObject {

	private static final long serialVersionUID = 8933677875500292776L;
	/** current width of component size */
    private String size;
    /** original width of component size */
    private String originalSize;
    /** current height of component size */
    private String verticalSize;
    /** original height of component size */
    private String oriVerSize;
    /** increase of the tabular */
    private String increase;
    /** referencing point for the increase */
    private String referPoint;
    /** auto resize the width of table */
	private boolean autoResize = false;
	/**
	 * The only flag that defaults to true; parse uses the same default, so a missing
	 * "increaseTable" key leaves it on.
	 */
	private boolean increaseTable = true;
	/** column index of image when resizing */
	private String colIdx;
	/** row index of image when resizing */
	private String rowIdx;
	/** whether resize the width of tabular */
	private boolean resizeTabular = false;
	/** the changed fields collection after resize */
	private List changedFields = null;

	/**
	 * @return Returns the size.
	 */
	public final String getSize() {
		return size;
	}

	/**
	 * @param size The size to set.
	 */
	public final void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return Returns the vertical size.
	 */
	public final String getVerticalSize() {
		return verticalSize;
	}

	/**
	 * @param verticalHeight The verticalHeight to set.
	 */
	public final void setVerticalSize(String verticalHeight) {
		this.verticalSize = verticalHeight;
	}
	
	/**
	 * @return Returns the original size.
	 */
	public final String getOriginalSize() {
		return originalSize;
	}

	/**
	 * @param originalHeight The original size to set.
	 */
	public final void setOriginalSize(String originalHeight) {
		this.originalSize = originalHeight;
	}

	/**
	 * @return Returns the original vertical size.
	 */
	public final String getOriVerSize() {
		return oriVerSize;
	}

	/**
	 * @param oriVerHeight The original Vertical height to set.
	 */
	public final void setOriVerSize(String oriVerHeight) {
		this.oriVerSize = oriVerHeight;
	}

	/**
	 * @return Returns the increase.
	 */
	public final String getIncrease() {
		return increase;
	}

	/**
	 * @param increase The increase to set.
	 */
	public final void setIncrease(String increase) {
		this.increase = increase;
	}

	/**
	 * @return Returns the referPoint.
	 */
	public final String getReferPoint() {
		return referPoint;
	}

	/**
	 * @param referPoint The referPoint to set.
	 */
	public final void setReferPoint(String referPoint) {
		this.referPoint = referPoint;
	}

	public boolean isIncreaseTable() {
		return this.increaseTable;
	}
	
	public void setIncreaseTable(boolean increaseTable) {
		this.increaseTable = increaseTable;
	}
	
	/**
	 * @return the autoResize
	 */
	public boolean isAutoResize() {
		return autoResize;
	}
	/**
	 * @param autoResiz the autoResize to set
	 */
	public void setAutoResize(boolean autoResiz) {
		this.autoResize = autoResiz;
	}
	/**
	 * @return the colIdx
	 */
	public String getColIdx() {
		return colIdx;
	}
	
	/**
	 * @param colIdx the colIdx to set
	 */
	public void setColIdx(String colIdx) {
		this.colIdx = colIdx;
	}
	
	/**
	 * @return the rowIdx
	 */
	public String getRowIdx() {
		return rowIdx;
	}
	
	/**
	 * @param rowIdx the rowIdx to set
	 */
	public void setRowIdx(String rowIdx) {
		this.rowIdx = rowIdx;
	}
	
	/**
	 * @return the resizeTabular
	 */
	public boolean isResizeTabular() {
		return resizeTabular;
	}
	/**
	 * @param resizeTab the resizeTabular to set
	 */
	public void setResizeTabular(boolean resizeTab) {
		this.resizeTabular = resizeTab;
	}
	
	/**
	 * @return the changedFields
	 */
	public List getChangedFields() {
		return changedFields;
	}
	
	/**
	 * @param changedFields the changedFields to set
	 */
	public void setChangedFields(List changedFields) {
		this.changedFields = changedFields;
	}
	
	/**
	 * Transfer to JSONObject
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonRS = new JSONObject();
		
		if (this.size != null)
			jsonRS.put("size", this.size);
		if (this.verticalSize != null)
			jsonRS.put("vsize", this.verticalSize);
		if (this.originalSize != null)
			jsonRS.put("osize",this.originalSize);
		if (this.oriVerSize != null)
			jsonRS.put("ovsize",this.oriVerSize);
		if (this.increase !=null)
			jsonRS.put("increase",this.increase);
		if (this.referPoint != null)
			jsonRS.put("referPoint",this.referPoint);
		if (this.rowIdx != null)
			jsonRS.put("rowIdx", this.rowIdx);
		if (this.colIdx != null)
			jsonRS.put("colIdx", this.colIdx);
		if (this.changedFields != null) {
			JSONArray jsonFields = JSONArray.listToJSONArray(changedFields);
			jsonRS.put("fields", jsonFields);
		}
		jsonRS.put("autoresize", Boolean.valueOf(this.autoResize));
		jsonRS.put("increaseTable", Boolean.valueOf(this.increaseTable));
		jsonRS.put("resizeTabular", Boolean.valueOf(this.resizeTabular));
		return jsonRS;
	}

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public static ResizeDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * Keys mirror toJSONObject. The result is null only when the argument is null. Each "fields"
	 * entry is read with optString, so it is stored as a string.
	 */
	public static ResizeDef parse(JSONObject json) throws JSONException {
		ResizeDef resizeDef = null;
		JSONArray fields;
		if (json instanceof JSONObject) {
			resizeDef = new ResizeDef();
			resizeDef.increase = json.optString("increase", null);
			resizeDef.referPoint = json.optString("referPoint", null);
			// Unlike the other strings, a missing "size" becomes "0" rather than null, so a parsed
			// definition always has a size.
			resizeDef.size = json.optString("size", "0");
			resizeDef.verticalSize = json.optString("vsize", null);
			resizeDef.originalSize = json.optString("osize", null);
			resizeDef.oriVerSize = json.optString("ovsize", null);
			resizeDef.autoResize = json.optBoolean("autoresize", false);
			resizeDef.increaseTable = json.optBoolean("increaseTable", true);
			resizeDef.colIdx = json.optString("colIdx", null);
			resizeDef.rowIdx = json.optString("rowIdx", null);
			resizeDef.resizeTabular = json.optBoolean("resizeTabular", false);
			fields = json.optJSONArray("fields");
			if (fields != null) {
				List fieldsStrings = new ArrayList();
				int fieldSize = fields.length();
				for (int i = 0; i < fieldSize; i++) {
					fieldsStrings.add(fields.optString(i));
				}
				resizeDef.setChangedFields(fieldsStrings);
			}
		}
		return resizeDef;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
