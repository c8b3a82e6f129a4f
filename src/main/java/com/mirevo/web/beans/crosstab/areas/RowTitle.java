/*
 * Builds the single-row title strip that sits above the crosstab row header. render makes one cell
 * per row DB field and fills it with a label when that level has a title. adjustGrid then gives
 * every cell the tallest cell's height. toJSONObject stacks the rows top to bottom and reports the
 * width as the sum of the first row's cell widths. render must run first, because it creates the
 * row list that the other methods read.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.LabelField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data object that represents the row title part of a crosstab report
 */
public class RowTitle {

	private CrosstabDef crosstabDef;

	private List rowList;

	private int totalWidth = 0;

	private int totalHeight = 0;

	public RowTitle(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	/**
	 * @return Returns the crosstabDef.
	 */
	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	/**
	 * @param crosstabDef
	 *            The crosstabDef to set.
	 */
	public void setCrosstabDef(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public void render() {
		rowList = new ArrayList();
		Row row = new Row();
		
		// One column per row DB field; colIndex and xDepth both equal the level.
		for (int i = 0; i < crosstabDef.getRowDBFields().size(); i++) {
			Cell cell = new Cell();
			cell.setRowIndex(0);
			cell.setColIndex(i);
			cell.setxDepth(i);
			WebRptObject title = crosstabDef.getRowTitle(i);
			// Levels without a title still get an empty cell, so the columns stay aligned with the
			// row header.
			if (title != null) {
				LabelField field = new LabelField(title);
				field.render();
				
				// This scales by the number of column DB fields, not by the aggregate count the
				// row header uses: 20 with 2 column fields gives 40.
				int multiplier = crosstabDef.getColDBFields().size();
				field.setHeight(field.getHeight() * multiplier);
				
				cell.addField(field);
				cell.setWidth(field.getWidth());
				cell.setHeight(field.getHeight());
			}
			row.addCell(cell);
		}
		
		rowList.add(row);

		adjustGrid();
	}

	/**
	 * Untitled cells take the tallest height too; if no cell has a title, every height becomes 0.
	 */
	public void adjustGrid() {
		int maxHeight = 0;
		for (Iterator it = rowList.iterator(); it.hasNext();) {
			Row row = (Row) it.next();
			List cells = row.getCells();
			for (Iterator itr = cells.iterator(); itr.hasNext();) {
				Cell cell = (Cell) itr.next();
				if (cell.getHeight() > maxHeight) {
					maxHeight = cell.getHeight();
				}
			}
		}

		for (Iterator it = rowList.iterator(); it.hasNext();) {
			Row row = (Row) it.next();
			List cells = row.getCells();
			for (Iterator itr = cells.iterator(); itr.hasNext();) {
				Cell cell = (Cell) itr.next();
				cell.setHeight(maxHeight);
			}
		}
	}

	public List getRows() {
		return this.rowList;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray rows = new JSONArray();
		int top = 0;
		for (Iterator it = rowList.iterator(); it.hasNext();) {
			Row row = (Row) it.next();
			row.setY(top);
			rows.put(row.toJSONObject());
			
			top = top + row.getHeight();
		}
		
		json.put("rows", rows);
		if (this.rowList.size() > 0) {
			this.totalHeight = top;
			for (Iterator it = ((Row) this.rowList.get(0)).getCells().iterator(); it.hasNext();) {
				this.totalWidth += ((Cell) it.next()).getWidth();
			}
		}

		json.put("width", totalWidth);
		json.put("height", totalHeight);
		return json;
	}

}
