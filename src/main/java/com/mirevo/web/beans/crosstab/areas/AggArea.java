/*
 * Lays out the aggregate (data) body of a crosstab as a grid of rows and cells built from the
 * "aggs" array in the definition's JSON data. render builds each cell from its aggregate fields,
 * stacking them vertically. It then calls adjustGrid, which gives every cell in a column the
 * widest width and every cell in a row the tallest height. The column header reads the resulting
 * column widths through getColWidth, so render must run first. toJSONObject then gives each row
 * its vertical offset and reports the total size.
 */
package com.mirevo.web.beans.crosstab.areas;

import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.beans.crosstab.Cell;
import com.mirevo.web.beans.crosstab.CrosstabDef;
import com.mirevo.web.beans.crosstab.Row;
import com.mirevo.web.beans.crosstab.fields.AggField;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AggArea {

	private CrosstabDef crosstabDef;
	private JSONArray aggs;
	/**
	 * Holds Row objects and stays null until render runs, so getRows, getColWidth, getRowHeight
	 * and toJSONObject all depend on render having been called.
	 */
	private List rows;
	private int width = 0;
	private int height = 0;

	public AggArea(CrosstabDef crosstabDef) {
		this.crosstabDef = crosstabDef;
	}

	public CrosstabDef getCrosstabDef() {
		return crosstabDef;
	}

	public List getRows() {
		return rows;
	}

	public void render() {
		rows = new ArrayList();
		aggs = crosstabDef.getData().getJSONArray("aggs");
		for (int i = 0; i < aggs.size(); i++) {
			JSONObject json = aggs.getJSONObject(i);
			Row row = new Row();
			row.setRowIndex(i);
			JSONArray jsonCells = json.getJSONArray("cells");
			for (int j = 0; j < jsonCells.size(); j++) {
				JSONObject jsonObject = jsonCells.getJSONObject(j);
				JSONArray fields = jsonObject.getJSONArray("fields");
				JSONArray fids = jsonObject.getJSONArray("fids");
				JSONArray cfs = jsonObject.getJSONArray("cfs");
				boolean isTotal = jsonObject.getBoolean("isTotal");
				int xDepth = jsonObject.getInt("xDepth");
				int yDepth = jsonObject.getInt("yDepth");
				Cell cell = new Cell();
				cell.setRowIndex(i);
				cell.setColIndex(j);
				cell.setTotal(isTotal);
				cell.setxDepth(xDepth);
				cell.setyDepth(yDepth);
				// Running vertical offset of the next field inside this cell. For example, fields
				// of heights 20 and 15 get y 0 and 20, the cell height becomes 35, and the cell
				// width becomes the wider of the two.
				int y = 0;
				for (int k = 0; k < fields.size(); k++) {
					// The database field is looked up by the cell's x and y depth plus the field
					// position; fids and cfs are indexed by the same k, so each needs at least as
					// many entries as fields.
					WebRptObject dbField = crosstabDef.getAggDBField(xDepth, yDepth, k);
					AggField aggField = new AggField(dbField, fields.getJSONArray(k));
					aggField.setCondition(cfs.getJSONObject(k));
					aggField.setFid(fids.getString(k));
					aggField.render();
					aggField.setY(y);
					y += aggField.getHeight();
					cell.addField(aggField);
					if (cell.getWidth() < aggField.getWidth())
						cell.setWidth(aggField.getWidth());
					cell.addHeight(aggField.getHeight());
				}
				row.addCell(cell);
			}
			rows.add(row);
		}
		adjustGrid();
	}

	public void adjustGrid() {
		int rowCount = rows.size();
		if (rowCount > 0) {
			// The column count comes from the first row, so every row is expected to hold at least
			// that many cells.
			int colCount = ((Row) rows.get(0)).getCells().size();
			int[] colWidth = new int[colCount];
			int[] rowHeight = new int[rowCount];

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					Cell cell = ((Row) rows.get(i)).getCell(j);

					if (cell.getWidth() > colWidth[j])
						colWidth[j] = cell.getWidth();

					if (cell.getHeight() > rowHeight[i])
						rowHeight[i] = cell.getHeight();
				}
			}

			for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
				Row row = (Row) iterator.next();
				List cells = row.getCells();

				for (Iterator cellIterator = cells.iterator(); cellIterator.hasNext(); ) {
					Cell cell = (Cell) cellIterator.next();
					cell.setHeight(rowHeight[cell.getRowIndex()]);
					cell.setWidth(colWidth[cell.getColIndex()]);
				}
			}
		}
	}

	public int getColWidth(int index) {
		// Returns 0 when there are no rows or the index is past the last column; after adjustGrid,
		// the first row's cell widths stand for the whole column.
		if (rows.size() > 0 && ((Row) rows.get(0)).getCells().size() > index)
			return ((Row) rows.get(0)).getCell(index).getWidth();
		return 0;
	}

	public int getRowHeight(int index) {
		return ((Row) rows.get(index)).getHeight();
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

		// Width is the sum of the first row's cell widths, which equal the column widths after
		// adjustGrid; with no rows, only the rows array is written.
		if (rows.size() > 0) {
			height = y;
			for (Iterator iterator = ((Row) rows.get(0)).getCells().iterator(); iterator.hasNext(); ) {
				Cell cell = (Cell) iterator.next();
				width += cell.getWidth();
			}

			((JSONObject) result).put("width", width);
			((JSONObject) result).put("height", height);
		}

		return result;
	}
}
