/*
 * Builds the row-header grid of a crosstab from the nested "rows" definitions in the crosstab
 * data. render walks that tree depth-first, making one Row per leaf line and one Cell per node,
 * where dimension nodes span the rows of their leaves and total nodes span the header columns
 * still free to their right. adjustGrid then gives every column one width and sets each row's
 * starting x, and toJSONObject assigns y positions and reports the overall size. render must run
 * before getRows or adjustGrid, because it creates the rows list.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.CrosstabModel;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.DimField;
import com.mirevo.web.beans.crosstab.fields.TotalField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data object that represents the row header part of a crosstab report
 */
public class RowHeader {

	private CrosstabDef crosstabDef;

	private CrosstabModel model;

	private List rows;
	
	private JSONArray rowDefs;

	private int totalWidth = 0;

	private int totalHeight = 0;

	public RowHeader(CrosstabDef crosstabDef, CrosstabModel model) {
		this.crosstabDef = crosstabDef;
		this.model = model;
	}
	
	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public void render() {
		// Each call rebuilds the row list from scratch, so any earlier layout is discarded.
		rowDefs = crosstabDef.getData().getJSONArray("rows");
		rows = new ArrayList();
		
		// With no row definitions the row list stays empty and adjustGrid works with a zero-length
		// width table.
		if (rowDefs.size() > 0)
			this.layoutRows(rowDefs, 0, 0, 0, 0);
		adjustGrid();
	}

	/**
	 * Lays out the given row definitions and their children recursively,
	 * returning the total height of the created cells.
	 */
	private int layoutRows(JSONArray rowDefs, int xDepth, int x, int rowIndex, int colIndex) {
		// xDepth is the nesting level and picks the DB or total field; rowIndex is the first grid
		// row this level writes to. A parent and its first child therefore share a row, with the
		// child one column further right.
		int height = 0;
		for (int k = 0; k < rowDefs.size(); k++) {
			JSONObject jobj = rowDefs.getJSONObject(k);
			boolean total = jobj.getBoolean("isTotal");
			// A row is created when its first cell arrives, taking the running x at that point;
			// adjustGrid later replaces that x.
			if (rows.size() <= rowIndex) {
				rows.add(new Row());
				((Row) rows.get(rowIndex)).setX(x);
			}
			Cell cell = new Cell();
			cell.setRowIndex(rowIndex);
			cell.setColIndex(colIndex);
			((Row) rows.get(rowIndex)).addCell(cell);
			
			if (!total) {
				WebRptObject dbField = crosstabDef.getRowDBField(xDepth);
				JSONObject cfs = jobj.getJSONObject("cfs");
				DimField field = new DimField(dbField);
				field.setText(jobj.getJSONArray("v").getString(0));
				// "v" holds either [text] or [text, value]; with one element the text is also used
				// as the value.
				if (jobj.getJSONArray("v").size() == 2)
					field.setValue(jobj.getJSONArray("v").getString(1));
				else
					field.setValue(jobj.getJSONArray("v").getString(0));
				
				field.setCondition(cfs); 
				field.render();
				
				// The height is scaled by the aggregate count, so a 20-high field with 3
				// aggregates becomes 60.
				int multiplier = crosstabDef.getAggInfo().size();
				field.setHeight(field.getHeight() * multiplier);
				cell.addField(field);
				cell.setWidth(field.getWidth());
				
				if (jobj.containsKey("children")) {
					JSONArray children = jobj.getJSONArray("children");
					// The children start on this same rowIndex; the sum of their heights becomes
					// this cell's height.
					int singleHeight = layoutRows(children, xDepth + 1, x + cell.getWidth(), rowIndex, colIndex + 1);
					cell.setHeight(singleHeight);
					field.setHeight(singleHeight);
					// The row span equals the leaf count, so children A (with two leaves) and B (a
					// leaf) give a span of 3 and move rowIndex on by 3.
					cell.setRowSpan(countLeaves(children));
					rowIndex += countLeaves(children);
				} else {
					cell.setHeight(field.getHeight());
					rowIndex += 1; 
				}
			} else {
				WebRptObject dbField = crosstabDef.getRowTotalField(xDepth);
				TotalField field = new TotalField(dbField);
				field.setText("Total");
				field.render();
				
				int multiplier = crosstabDef.getAggInfo().size();
				field.setHeight(field.getHeight() * multiplier);
				field.setX(0);
				field.setY(0);
				
				cell.setWidth(field.getWidth());
				cell.setHeight(field.getHeight());
				cell.addField(field);
				// A total at depth 1 with a row total depth of 3 spans 2 columns, covering the
				// deeper dimension levels; a span of 1 keeps the Cell default.
				int colSpan = crosstabDef.getRowTotalDepth() - xDepth;
				if (colSpan > 1)
					cell.setColSpan(colSpan);
				rowIndex += 1;
			}
			
			height += cell.getHeight();
		}
		return height;
	}

	public void adjustGrid() {
		// The column count is the first row's cell count or the row total depth, whichever is
		// larger.
		int colCount = 0;
		if (rows.size() > 0) {
			colCount = ((Row) rows.get(0)).getCells().size();
			if (colCount < crosstabDef.getRowTotalDepth())
				colCount = crosstabDef.getRowTotalDepth();
		}
		int[] maxCellWidths = new int[colCount];
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Row row = (Row) it.next();
			List cells = row.getCells();
			for (Iterator itr = cells.iterator(); itr.hasNext();) {
				Cell cell = (Cell) itr.next();
				// Spanning cells are skipped so that a total's combined width does not widen a
				// single column.
				if (cell.getColSpan() > 1) {
					continue;
				}
				int colIndex = cell.getColIndex();
				if (cell.getWidth() > maxCellWidths[colIndex]) {
					maxCellWidths[colIndex] = cell.getWidth();
				}
			}
		}
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Row row = (Row) it.next();
			// Subtracting this row's spans leaves the number of leading columns filled by ancestor
			// cells in earlier rows. With widths [80,60,50] and one leaf cell, 3-1 = 2 and startX
			// = 140.
			int rightMostColIndex = maxCellWidths.length;
			List cells = row.getCells();
			for (Iterator itr = cells.iterator(); itr.hasNext();) {
				rightMostColIndex -= ((Cell) itr.next()).getColSpan();
			}
			int startX = 0;
			for (int k = 0; k < rightMostColIndex; k++)
				startX += maxCellWidths[k]; 
			row.setX(startX + 0);
			cells = row.getCells();
			for (Iterator itr = cells.iterator(); itr.hasNext();) {
				Cell cell = (Cell) itr.next();
				int currentWidth = 0;
				int colSpan = cell.getColSpan();
				for (int k = 0; k < colSpan; k++) {
					// Columns past the width table add nothing, which keeps an oversized span from
					// indexing out of range.
					if (maxCellWidths.length > cell.getColIndex()+k)
						currentWidth += maxCellWidths[cell.getColIndex()+k];
				}
				
				cell.setWidth(currentWidth);
			}
		}
	}

	public List getRows() {
		return this.rows;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray rows = new JSONArray();
		int top = 0;
		if (this.rows != null) {
			for (Iterator it = this.rows.iterator(); it.hasNext();) {
				Row row = (Row) it.next();
				row.setY(top);
				rows.put(row.toJSONObject());
				// A row's last cell is its deepest, spanning only that row, so its height is the
				// row's step down.
				top = top + ((Cell)row.getCell(row.getCells().size() - 1)).getHeight();
			}
			if (this.rows.size() > 0) {
				this.totalHeight = top;
				for (Iterator it = ((Row) this.rows.get(0)).getCells().iterator(); it.hasNext();) {
					this.totalWidth += ((Cell) it.next()).getWidth();
				}
			}
		}

		json.put("rows", rows);
		json.put("width", totalWidth);
		json.put("height", totalHeight);
		return json;
	}
	
	// Number of leaf rows below the given row definitions
	private int countLeaves(JSONArray rowDefs) {
		int result = 0;
		for (int k = 0; k < rowDefs.size(); k++) {
			JSONObject jobj = rowDefs.getJSONObject(k);
			if (jobj.containsKey("children")) {
				result += countLeaves(jobj.getJSONArray("children"));
			} else {
				result++;
			}
		}
		return result;
	}
	
}
