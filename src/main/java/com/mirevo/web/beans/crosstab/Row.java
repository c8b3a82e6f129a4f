/*
 * A row of layout cells with an origin; its width is the sum of cell widths and its height is
 * taken from single-row cells only. When serialised, it gives every cell its x and y position from
 * left to right.
 */
package com.mirevo.web.beans.crosstab;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Row {
	private int rowIndex;
	private int x;
	private int y;
	private List cells = new ArrayList();

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int i) {
		rowIndex = i;
	}

	public void addCell(Cell cell) {
		cells.add(cell);
	}

	public Cell getCell(int index) {
		return (Cell)cells.get(index);
	}

	public List getCells() {
		return cells;
	}

	public void setCells(List cells) {
		this.cells = cells;
	}

	public int getWidth() {
		int width = 0;
		for (Cell c : (List<Cell>)cells) {
			width += c.getWidth();
		}
		return width;
	}

	/**
	 * Cells spanning several rows are skipped, so their height never inflates this row. A row with
	 * no single-row cells returns 0.
	 */
	public int getHeight() {
		int height = 0;
		for (Cell c : (List<Cell>)cells) {
			if (c.getHeight() > height && c.getRowSpan() == 1) {
				height = c.getHeight();
			}
		}
		return height;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		// x advances by each cell's width plus any extra span width; from x 10 with widths 30 and
		// 40 and no extra, the cells get x 10 and 40.
		int xTemp = x;
		for (Cell cell : (List<Cell>)cells) {
			cell.setY(y);
			cell.setX(xTemp);
			ja.put(cell.toJSONObject());
			xTemp += cell.getWidth() + cell.getExColSpanWidth();
		}

		jo.put("cells", ja);
		jo.put("height", Integer.valueOf(getHeight()));

		return jo;
	}
}
