package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a table's template: where it sits in the grid (column x, row y), how many rows and columns it
 * spans, and its fields.
 */
public class TableCellObject extends WebRptComponent {

	private static final long serialVersionUID = -1206911350935745437L;

	private TableObject table;
	private int xIndex;
	private int yIndex;
	private int rowNum;
	private int colNum;
	private boolean joinMerge;
	private boolean rInvisible;
	private boolean cInvisible;
	private List fields = new ArrayList(); // com.mirevo.web.beans.table.TableFieldObject

	public TableCellObject(WebRptObject template, TableObject table) {
		super(template);
		this.table = table;
		this.type = "TableCell";
		this.xIndex = RenderUtil.getIntProperty(template, "XIndex");
		this.yIndex = RenderUtil.getIntProperty(template, "YIndex");
		// A span below 1 is raised to 1, so getRowRange and getColRange always lie past the cell's
		// own row and column.
		this.rowNum = Math.max(1, RenderUtil.getIntProperty(template, "RowNum"));
		this.colNum = Math.max(1, RenderUtil.getIntProperty(template, "ColNum"));
		this.joinMerge = RenderUtil.getBoolProperty(template, "JoinMerge");
		List children = template.getChildren();
		// A template without children gives a cell with no fields.
		for (int i = 0, size = children == null ? 0 : children.size(); i < size; i++) {
			TableFieldObject field = new TableFieldObject((WebRptObject) children.get(i));
			// Each field gets this cell as its parent.
			field.setParent(this);
			fields.add(field);
		}
	}

	public TableObject getTable() {
		return table;
	}

	public int getxIndex() {
		return xIndex;
	}

	public int getyIndex() {
		return yIndex;
	}

	public int getRowNum() {
		return rowNum;
	}

	public int getColNum() {
		return colNum;
	}

	/** @return the row after the last one this cell spans. */
	public int getRowRange() {
		// For example, y 2 and rowNum 3 give 5.
		return yIndex + rowNum;
	}

	/** @return the column after the last one this cell spans. */
	public int getColRange() {
		return xIndex + colNum;
	}

	public boolean isJoinMerge() {
		return joinMerge;
	}

	public boolean isrInvisible() {
		return rInvisible;
	}

	public void setrInvisible(boolean rInvisible) {
		this.rInvisible = rInvisible;
	}

	public boolean iscInvisible() {
		return cInvisible;
	}

	public void setcInvisible(boolean cInvisible) {
		this.cInvisible = cInvisible;
	}

	/**
	 * @return whether the column right after this cell's columns is a visible column of the table (a hidden cell
	 *         next to a visible column keeps its place in the row)
	 */
	public boolean isNextVisible() {
		// False when the table is unknown.
		List cols = table == null ? null : table.getTableCols();
		int next = getColRange();
		// False when the cell reaches the last column (next equals the column count). For example,
		// x 1 and colNum 2 check column 3.
		return cols != null && next < cols.size() && !((TableColumnObject) cols.get(next)).isInVisible();
	}

	public List getFields() {
		return fields;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("x", xIndex);
		obj.put("y", yIndex);
		obj.put("rowNum", rowNum);
		obj.put("colNum", colNum);
		obj.put("fields", JSONArray.listToJSONArray(fields));
		return obj;
	}
}
