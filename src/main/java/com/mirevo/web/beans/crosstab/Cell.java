/*
 * Holds one crosstab cell's grid position, spans, pixel size and list of fields, and lays out
 * those fields inside the cell. The constructor flag picks whether fields stack top to bottom or
 * sit side by side. setWidth and setHeight share the cell's size among the fields already added,
 * so fields should be added before sizing. toJSONObject then places each field within the cell and
 * serializes the cell together with its fields.
 */
package com.mirevo.web.beans.crosstab;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Cell implements AbsoluteLayout {

	private int x;

	private int y;

	private int width = 0;// global width for crosstab

	private int height = 0;// global height for crosstab

	private int colIndex;

	private int rowIndex;

	private int colSpan = 1;

	private int exColSpanWidth = 0;

	private int rowSpan = 1;

	private int xDepth;

	private int yDepth;

	private boolean total;

	private boolean stackVertically = true;

	private JSONObject data;

	private List fields;

	/**
	 * Defaults to stacking fields vertically.
	 */
	public Cell() {
		this(true);
	}

	public Cell(boolean stackVertically) {
		this.stackVertically = stackVertically;
		fields = new ArrayList();
	}

	public JSONObject getData() {
		return data;
	}

	public int getX() {
        return x;
    }

	public int getY() {
        return y;
    }

	public int getWidth() {
		return width;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getExColSpanWidth() {
		return exColSpanWidth;
	}

	public void setExColSpanWidth(int exColSpanWidth) {
		this.exColSpanWidth = exColSpanWidth;
	}

	public void addExColSpanWidth(int dw) {
		this.exColSpanWidth += dw;
	}

	/**
	 * When stacked, each field gets the full width; when side by side, the width is split by
	 * integer division, e.g. 100 over 3 fields gives 33 each and leaves 1 unused. With no fields
	 * the loop never runs, so no division by zero happens.
	 */
	public void setWidth(int width) {
		this.width = width;
		for (Iterator i = fields.iterator(); i.hasNext();) {
			AbstractField abf = (AbstractField) i.next();
			abf.setWidth(stackVertically ? width : width / fields.size());
		}
	}

	/**
	 * Unlike setWidth, this changes only the cell's own width and leaves the fields' widths as
	 * they were.
	 */
	public void addWidth(int dWidth) {
        width += dWidth;
    }

	/**
	 * Mirrors setWidth: stacked fields split the height evenly (rounded down), while side-by-side
	 * fields each get the full height.
	 */
	public void setHeight(int height) {
		this.height = height;
		for (Iterator i = fields.iterator(); i.hasNext();) {
			AbstractField abf = (AbstractField) i.next();
			if (stackVertically) {
				abf.setHeight(height / fields.size());
			} else {
				abf.setHeight(height);
			}
		}
	}

	/**
	 * Changes only the cell's height, not its fields'.
	 */
	public void addHeight(int dHeight) {
        height += dHeight;
    }

	public int getHeight() {
		return height;
	}

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public List getFields() {
		return fields;
	}

	public void addField(AbstractField field) {
		this.fields.add(field);
	}

	public int getxDepth() {
		return xDepth;
	}

	public void setxDepth(int xDepth) {
		this.xDepth = xDepth;
	}

	public int getyDepth() {
		return yDepth;
	}

	public void setyDepth(int yDepth) {
		this.yDepth = yDepth;
	}

	public boolean isTotal() {
		return total;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	/**
	 * Besides building the JSON, this overwrites each field's x and y with offsets relative to the
	 * cell's origin.
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("xDepth", xDepth);
		json.put("yDepth", yDepth);
		json.put("rowIndex", rowIndex);
		json.put("colIndex", colIndex);
		json.put("rowSpan", rowSpan);
		json.put("colSpan", colSpan);
		json.put("isTotal", total);
		json.put("x", x);
		json.put("y", y);
		json.put("width", width);
		json.put("height", height);
		JSONArray fieldsArray = new JSONArray();
		int tempX = 0;
		int tempY = 0;
		for (Iterator i = fields.iterator(); i.hasNext();) {
			AbstractField abf = (AbstractField) i.next();
			abf.setX(tempX);
			abf.setY(tempY);
			fieldsArray.put(abf.toJSONObject());
			// The running offset grows along the stacking axis only, e.g. stacked fields of
			// heights 20 and 30 get y = 0 and y = 20, both with x = 0.
			if (stackVertically) {
				tempY = tempY + abf.getHeight();
			} else {
				tempX = tempX + abf.getWidth();
			}
		}
		json.put("fields", fieldsArray);
		return json;
	}
}
