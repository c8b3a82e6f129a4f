// Stand-in for the report engine's crosstab grid cell: its area, fill, spans and the fields in it.
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class CTGridInfo {

	/** 1 column header, 2 row header, 0 aggregate cell. */
	public int type;
	public Color fillColor;
	public Rectangle bgRect;
	private final Vector children = new Vector();
	private final int rowSpan, colSpan;
	private final boolean dbHeader, expanded;

	public CTGridInfo(int type, Rectangle bgRect, Color fillColor, int rowSpan, int colSpan, boolean dbHeader, boolean expanded) {
		this.type = type;
		this.bgRect = bgRect;
		this.fillColor = fillColor;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.dbHeader = dbHeader;
		this.expanded = expanded;
	}

	/** @return the fields shown in the cell. */
	public Vector getChildren() {
		return children;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public boolean isDbHeader() {
		return dbHeader;
	}

	public boolean canExpanded() {
		return dbHeader;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
