/*
 * Builds the column header of a crosstab from the nested "cols" tree in the definition's JSON
 * data, with one row per column depth level. buildCells walks the tree depth first and places each
 * node's cell in the row of its depth. A parent's width is the sum of its children's widths, and
 * it spans as many columns as it has leaves. Each leaf or total cell is widened to match the
 * aggregate area's column at the same index, so the aggregate area must already be rendered. Total
 * nodes span the remaining lower rows, and adjustGrid then evens out row heights.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.CrosstabModel;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.DimField;
import com.mirevo.web.beans.crosstab.fields.TotalField;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColHeader {

	private CrosstabDef crosstabDef;
	private CrosstabModel model;
	private List rows;
	private JSONArray cols;
	private int width = 0;
	private int height = 0;

	public ColHeader(CrosstabDef crosstabDef, CrosstabModel model) {
		this.crosstabDef = crosstabDef;
		this.model = model;
	}

	public void render() {
		cols = crosstabDef.getData().getJSONArray("cols");
		rows = new ArrayList();
		if (cols.size() > 0) {
			rows.add(new Row());
			// The row count is getColTotalDepth, with at least one row whenever there are columns,
			// so each depth level in the tree has a row to receive its cells.
			for (int i = 1; i < crosstabDef.getColTotalDepth(); i++)
				rows.add(new Row());
			buildCells(cols, 0, 0, 0, 0, 0);
		}
		adjustGrid();
	}

	/**
	 * Returns the summed width of the cells built at this level. cellColIndex is the leaf column
	 * where the first node starts and is advanced only locally, so a caller advances its own index
	 * by the leaf count.
	 */
	private int buildCells(JSONArray colsObj, int depth, int x, int y, int rowIndex, int cellColIndex) {
		int width = 0;
		for (int i = 0; i < colsObj.size(); i++) {
			JSONObject jsonObject = colsObj.getJSONObject(i);
			boolean isTotal = jsonObject.getBoolean("isTotal");
			Cell cell = new Cell();
			cell.setRowIndex(rowIndex);
			cell.setColIndex(cellColIndex);
			if (!isTotal) {
				WebRptObject colDBField = crosstabDef.getColDBField(depth);
				JSONObject cfs = jsonObject.getJSONObject("cfs");
				DimField dim = new DimField(colDBField);
				dim.setText(jsonObject.getJSONArray("v").getString(0));
				// A two-entry "v" array holds the display text and then the value; otherwise the
				// text doubles as the value.
				if (jsonObject.getJSONArray("v").size() == 2) {
					dim.setValue(jsonObject.getJSONArray("v").getString(1));
				} else {
					dim.setValue(jsonObject.getJSONArray("v").getString(0));
				}
				dim.setCondition(cfs);
				dim.render();
				cell.addField(dim);
				cell.setHeight(dim.getHeight());
				if (jsonObject.containsKey("children")) {
					JSONArray colsArray = jsonObject.getJSONArray("children");
					// Children go to the next row and start at the same leaf column. For example,
					// a parent at column 3 with two leaf children places them at columns 3 and 4
					// and gets colSpan 2, and its next sibling starts at column 5.
					int w = buildCells(colsArray, depth + 1, x, y + cell.getHeight(), rowIndex + 1, cellColIndex);
					cell.setWidth(w);
					dim.setWidth(w);
					cell.setColSpan(countLeaves(colsArray));
					cellColIndex += countLeaves(colsArray);
				} else {
					cell.setWidth(dim.getWidth());
					// The leaf takes the wider of its own label and the aggregate column below it,
					// so header and data columns line up.
					int colWidth = model.getAggArea().getColWidth(cellColIndex);

					if (colWidth > cell.getWidth())
						cell.setWidth(colWidth);
					cellColIndex++;
				}
			} else {
				WebRptObject colDBField = crosstabDef.getColTotalField(depth);
				TotalField total = new TotalField(colDBField);
				total.setText("Total");
				total.render();
				total.setX(0);
				total.setY(0);
				cell.setWidth(total.getWidth());
				cell.setHeight(total.getHeight());
				cell.addField(total);
				int colWidth = model.getAggArea().getColWidth(cellColIndex);
				if (colWidth > cell.getWidth())
					cell.setWidth(colWidth);
				// rowIndex equals depth throughout the recursion, so a total at depth 1 with total
				// depth 3 gets rowSpan 2 and covers every row beneath it.
				int extendDepth = crosstabDef.getColTotalDepth() - depth;
				if (extendDepth > 1) {
					cell.setRowSpan(extendDepth);
					extendRowSpanWidth(rowIndex, cell.getWidth());
				}
				cellColIndex++;
			}
			Row row = (Row) rows.get(rowIndex);
			row.setY(y);
			row.addCell(cell);
			x += cell.getWidth();
			width += cell.getWidth();
		}
		return width;
	}

	/**
	 * Unless the template's ColumnTotalOnLeft property is true, adds the total's width as extra
	 * spanning width to whichever cell is currently last in each row below rowIndex; each of those
	 * rows is expected to already hold a cell.
	 */
	private void extendRowSpanWidth(int rowIndex, int extraWidth) {
		if (!RenderUtil.getBoolProperty(crosstabDef.getTemplate(), "ColumnTotalOnLeft")) {
			for (int i = rowIndex; i < rows.size() - 1; i++) {
				Row row = (Row) rows.get(i + 1);
				Cell lastCell = row.getCell(row.getCells().size() - 1);
				lastCell.addExColSpanWidth(extraWidth);
			}
		}
	}

	private int countLeaves(JSONArray colsObj) {
		int count = 0;
		for (int i = 0; i < colsObj.size(); i++) {
			JSONObject jsonObject = colsObj.getJSONObject(i);
			if (jsonObject.containsKey("children")) {
				JSONArray colsArray = jsonObject.getJSONArray("children");
				count += countLeaves(colsArray);
			} else {
				count++;
			}
		}
		return count;
	}

	public void adjustGrid() {
		int rowCount = 0;
		if (rows.size() > 0)
			rowCount = rows.size();
		int[] rowHeight = new int[rowCount];
		for (Iterator rowIterator = rows.iterator(); rowIterator.hasNext(); ) {
			Row row = (Row) rowIterator.next();
			List cells = row.getCells();
			for (Iterator iterator = cells.iterator(); iterator.hasNext(); ) {
				Cell cell = (Cell) iterator.next();
				// Cells spanning several rows are skipped here, so a tall total cannot inflate the
				// height of its first row.
				if (cell.getRowSpan() > 1)
					continue;
				int rowIndex = cell.getRowIndex();
				if (cell.getHeight() > rowHeight[rowIndex])
					rowHeight[rowIndex] = cell.getHeight();
			}
		}
		for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
			Row row = (Row) iterator.next();
			List cells = row.getCells();
			for (Iterator iterator1 = cells.iterator(); iterator1.hasNext(); ) {
				Cell cell = (Cell) iterator1.next();
				int rowSpan = cell.getRowSpan();
				int height = 0;
				// A cell's height becomes the sum of the rows it covers, starting at its own row.
				// For example, with row heights 20, 25 and 30, a total at row 1 with rowSpan 2
				// gets height 55.
				for (int j = 0; j < rowSpan; j++)
					height += rowHeight[cell.getRowIndex() + j];
				cell.setHeight(height);
			}
		}
	}

	public List getRows() {
		return rows;
	}

	public int getHeight() {
		int count = 0;
		if (rows != null && rows.size() > 0) {
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
				Row row = (Row) iterator.next();
				count += row.getHeight();
			}
		}
		return count;
	}

	public Object toJSONObject() throws JSONException {
		Object result = new JSONObject();

		int y = 0;
		JSONArray json = new JSONArray();
		if (rows != null && rows.size() > 0) {
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
				Row row = (Row) iterator.next();
				row.setY(y);
				json.put(row.toJSONObject());
				y += row.getHeight();
			}
			height = y;
			// Width is the sum of the last row's cell widths.
			for (Iterator iterator = ((Row) rows.get(rows.size() - 1)).getCells().iterator(); iterator.hasNext(); ) {
				Cell cell = (Cell) iterator.next();
				width += cell.getWidth();
			}
		}

		((JSONObject) result).put("rows", json);
		((JSONObject) result).put("width", width);
		((JSONObject) result).put("height", height);

		return result;
	}

}
