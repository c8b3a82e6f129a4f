// Stand-in for the report engine's table cell result.
package jet.datastream;

public class DSTableCell extends DSContainer {

	public DSTableCell(DSTemplatible template) {
		super(template);
	}

	private int gridX, gridY, rowSpan = 1, colSpan = 1;

	public void setGrid(int gridX, int gridY, int rowSpan, int colSpan) {
		this.gridX = gridX;
		this.gridY = gridY;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	public int getGridX() {
		return gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}
}
