/*
 * Builds the title column shown beside the aggregate area, with one single-cell row for each entry
 * of the "aggs" array. For every aggregate whose title object exists and whose aggregate info
 * carries a non-empty Label, the cell adds a label. Label heights are added together and the cell
 * takes the widest label width. adjustGrid then gives every cell the widest width, and
 * toJSONObject stacks the rows and reports the column's size.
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

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AggTitle {

	private CrosstabDef crosstabDef;
	private JSONArray aggs;
	private List rows;
	private int width = 0;
	private int height = 0;

	public AggTitle(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public List getRows() {
		return rows;
	}

	public void render() {
		rows = new ArrayList();
		aggs = crosstabDef.getData().getJSONArray("aggs");
		for (int i = 0; i < aggs.size(); i++) {
			Row row = new Row();
			Cell cell = new Cell();
			cell.setRowIndex(i);
			cell.setColIndex(0);
			row.addCell(cell);
			// Runs once per aggregate definition; yDepth is read from the first cell of agg row i,
			// so every row's "cells" array must be non-empty.
			for (int j = 0; j < crosstabDef.getAggInfo().size(); j++) {
				JSONObject json = aggs.getJSONObject(i);
				JSONArray jsonArray = json.getJSONArray("cells");
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int yDepth = jsonObject.getInt("yDepth");
				cell.setyDepth(yDepth);
				WebRptObject aggTitle = crosstabDef.getAggTitle(j);

				if (aggTitle != null) {
					WebRptObject aggInfo = (WebRptObject) crosstabDef.getAggInfo().get(j);
					String text = RenderUtil.getStringProperty(aggInfo, "Label");

					if (text != null && text.length() > 0) {
						LabelField field = new LabelField(aggTitle);
						field.setText(text);
						field.render();
						// The cell grows to the widest label so far, and a label narrower than the
						// cell is stretched to the cell's current width.
						if (cell.getWidth() < field.getWidth()) {
							cell.setWidth(field.getWidth());
						} else if (cell.getWidth() > field.getWidth()) {
							field.setWidth(cell.getWidth());
						}
						cell.addHeight(field.getHeight());
						cell.addField(field);
					}
				} else {
					// Without a title object, no label is added to the cell for this aggregate.
					WebRptObject dbField = crosstabDef.getAggDBField(0, 0, j);
					Unit.convertUnitToPixel(RenderUtil.getIntProperty(dbField, "Width"));
					Unit.convertUnitToPixel(RenderUtil.getIntProperty(dbField, "Height"));
				}
			}
			rows.add(row);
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

	public Object toJSONObject() throws JSONException {
		Object result = new JSONObject();

		JSONArray json = new JSONArray();
		int y = 0;
		for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
			Row row = (Row) iterator.next();
			row.setY(y);
			json.put(row.toJSONObject());
			y += row.getHeight();
		}

		((JSONObject) result).put("rows", json);

		if (rows.size() > 0) {
			height = y;
			// Width comes from the first row's only cell, which matches every row after
			// adjustGrid; with no rows, width and height keep their earlier values.
			width = ((Cell) ((Row) rows.get(0)).getCells().get(0)).getWidth();
		}
		((JSONObject) result).put("width", width);
		((JSONObject) result).put("height", height);

		return result;
	}

}
