// Stand-in for the report engine's table cell template: its column (x) and row (y) index; colNum is its column span.
package jet.report.table;

public class JetRptTableCell extends jet.report.JetRptObject implements jet.controls.JetContainable {

	private int xIndex, yIndex, colNum;

	/** For the loader: the place comes from props "XIndex", "YIndex", "ColNum". */
	public JetRptTableCell(String instName) {
		this(instName, 0, 0, 0, 1);
	}

	public void afterLoad() {
		xIndex = getPropInt("XIndex", xIndex);
		yIndex = getPropInt("YIndex", yIndex);
		colNum = getPropInt("ColNum", colNum);
	}

	public JetRptTableCell(String instName, int objectType, int xIndex, int yIndex, int colNum) {
		super(instName, objectType);
		this.xIndex = xIndex;
		this.yIndex = yIndex;
		this.colNum = colNum;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getYIndex() {
		return yIndex;
	}

	public int getColNum() {
		return colNum;
	}
}
