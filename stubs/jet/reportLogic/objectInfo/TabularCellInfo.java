// Stand-in for the report engine's tabular cell info: the cell's column, row, spans and size (engine units) and the
// properties given to it.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class TabularCellInfo {

	private final int col, row, colSpan, rowSpan, width, height;
	private final Hashtable properties = new Hashtable();

	public TabularCellInfo(int col, int row, int colSpan, int rowSpan, int width, int height) {
		this.col = col;
		this.row = row;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.width = width;
		this.height = height;
	}

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** @param formula whether the value is a formula (kept as the text here) */
	public void setProperty(String name, String value, boolean formula) {
		properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}
}
