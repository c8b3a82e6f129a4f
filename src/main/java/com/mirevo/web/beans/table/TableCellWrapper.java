/*
 * Places one template table cell in a table as displayed. It copies the template's grid position
 * and its row and column spans when it is built; the spans come from TableCellObject and are at
 * least 1 there. Layout code can then change the position and spans through the setters, and it
 * sets the row and column index and the pixel position. It also collects the cell's field wrappers
 * with addField. toJSONObject writes the layout values, indexes, spans and fields, but not xIndex,
 * yIndex or the row wrapper.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptWrapper;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a table as shown: its template cell, the row it is in, where it is laid out and what it spans.
 */
public class TableCellWrapper extends WebRptWrapper {

	private static final long serialVersionUID = -2419633001529640591L;

	private TableCellObject cellObj;
	private TableRowWrapper rowWrapper;
	/**
	 * xIndex and yIndex start as the template's grid column and row and are kept apart from
	 * rowIndex and colIndex, which only setters assign.
	 */
	private int xIndex;
	private int yIndex;
	private int rowIndex;
	private int colIndex;
	private int rowSpan;
	private int colSpan;
	/**
	 * x and y stay 0 until setX and setY are called, and 0 is then what the JSON carries.
	 */
	private int x;
	private int y;
	private List fields = new ArrayList(); // com.mirevo.web.beans.table.TableFieldWrapper

	public TableCellWrapper(TableCellObject cellObj, TableRowWrapper rowWrapper) {
		this.cellObj = cellObj;
		this.rowWrapper = rowWrapper;
		this.xIndex = cellObj.getxIndex();
		this.yIndex = cellObj.getyIndex();
		this.rowSpan = cellObj.getRowNum();
		this.colSpan = cellObj.getColNum();
		setObjectType(OBJECT_TYPE_CELL);
	}

	public TableCellObject getCellObj() {
		return cellObj;
	}

	public TableRowWrapper getRowWrapper() {
		return rowWrapper;
	}

	public void setRowWrapper(TableRowWrapper rowWrapper) {
		this.rowWrapper = rowWrapper;
	}

	public int getxIndex() {
		return xIndex;
	}

	public void setxIndex(int xIndex) {
		this.xIndex = xIndex;
	}

	public int getyIndex() {
		return yIndex;
	}

	public void setyIndex(int yIndex) {
		this.yIndex = yIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void addField(TableFieldWrapper field) {
		fields.add(field);
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("x", x);
		obj.put("y", y);
		obj.put("rIndex", rowIndex);
		obj.put("cIndex", colIndex);
		obj.put("rowSpan", rowSpan);
		obj.put("colSpan", colSpan);
		// Each field is written through JSONArray.listToJSONArray in the order addField received
		// it.
		obj.put("fields", JSONArray.listToJSONArray(fields));
		return obj;
	}
}
