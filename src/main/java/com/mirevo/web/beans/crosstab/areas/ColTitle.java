/*
 * Builds the title column for the column dimensions, with one single-cell row per column database
 * field and each cell's yDepth set to that level. A level whose title object exists and has
 * non-empty Text gets a rendered label that sets the cell's size; every other level gets an empty
 * cell. adjustGrid then gives every cell the widest width, and toJSONObject stacks the rows
 * vertically and reports the size.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.LabelField;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColTitle {

	private CrosstabDef crosstabDef;
	private List rows;
	private int width = 0;
	private int height = 0;

	public ColTitle(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public void render() {
		rows = new ArrayList();
		for (int i = 0; i < crosstabDef.getColDBFields().size(); i++) {
			Row row = new Row();
			WebRptObject colTitle = crosstabDef.getColTitle(i);
			// A null title, null Text or empty Text all produce an empty cell that still keeps its
			// row, so row indexes stay aligned with the column depth levels.
			if (colTitle == null || RenderUtil.getStringProperty(colTitle, "Text") == null || RenderUtil.getStringProperty(colTitle, "Text").equals("")) {
				Cell cell = new Cell();
				cell.setRowIndex(i);
				cell.setColIndex(0);
				cell.setyDepth(i);
				row.addCell(cell);
				rows.add(row);
			} else {
				Cell cell = new Cell();
				cell.setRowIndex(i);
				cell.setColIndex(0);
				cell.setyDepth(i);
				LabelField labelField = new LabelField(colTitle);
				labelField.render();
				cell.addField(labelField);
				cell.setWidth(labelField.getWidth());
				cell.setHeight(labelField.getHeight());
				row.addCell(cell);
				rows.add(row);
			}
		}
		adjustGrid();
	}

	public void adjustGrid() {
		if (rows != null && rows.size() > 0) {
			int width = 0;
			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
				Row row = (Row) iterator.next();
				Cell cell = row.getCell(0);
				if (cell.getWidth() > width)
					width = cell.getWidth();
			}

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
				Row row = (Row) iterator.next();
				Cell cell = row.getCell(0);
				cell.setWidth(width);
			}
		}
	}

	public List getRows() {
		return rows;
	}

	public Object toJSONObject() throws JSONException {
		Object result = new JSONObject();

		JSONArray json = new JSONArray();
		int y = 0;
		// Each row's y is the sum of the heights of the rows above it.
		for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
			Row row = (Row) iterator.next();
			row.setY(y);
			json.put(row.toJSONObject());
			y += row.getHeight();
		}

		((JSONObject) result).put("rows", json);
		if (rows.size() > 0) {
			height = y;
			// Width comes from the first row's cell, which is the same in every row after
			// adjustGrid; with no rows, the earlier width and height are written.
			width = ((Row) rows.get(0)).getCell(0).getWidth();
		}
		((JSONObject) result).put("width", width);
		((JSONObject) result).put("height", height);

		return result;
	}

}
