// Stand-in for the report engine's tabular cell template: its place (column, row, spans), size, borders and paddings;
// a data container (of its tabular's data set unless it names one) that objects are inserted into.
package jet.report.tabular;

public class JetRptTabularCell extends jet.report.JetRptDataContainer {

	public final String cellId;
	/** The cell's column and row in the tabular, and how many it spans. */
	public jet.controls.JetInteger startX = new jet.controls.JetInteger("StartX", 0);
	public jet.controls.JetInteger startY = new jet.controls.JetInteger("StartY", 0);
	public jet.controls.JetInteger colSpan = new jet.controls.JetInteger("ColSpan", 1);
	public jet.controls.JetInteger rowSpan = new jet.controls.JetInteger("RowSpan", 1);
	/** The cell's border widths and paddings in engine units. */
	public jet.controls.JetUnitNumber leftBorderWidth = new jet.controls.JetUnitNumber("LeftBorderWidth", 0);
	public jet.controls.JetUnitNumber rightBorderWidth = new jet.controls.JetUnitNumber("RightBorderWidth", 0);
	public jet.controls.JetUnitNumber topBorderWidth = new jet.controls.JetUnitNumber("TopBorderWidth", 0);
	public jet.controls.JetUnitNumber bottomBorderWidth = new jet.controls.JetUnitNumber("BottomBorderWidth", 0);
	public jet.controls.JetUnitNumber leftPadding = new jet.controls.JetUnitNumber("LeftPadding", 0);
	public jet.controls.JetUnitNumber rightPadding = new jet.controls.JetUnitNumber("RightPadding", 0);
	public jet.controls.JetUnitNumber topPadding = new jet.controls.JetUnitNumber("TopPadding", 0);
	public jet.controls.JetUnitNumber bottomPadding = new jet.controls.JetUnitNumber("BottomPadding", 0);

	public JetRptTabularCell(String instName) {
		this(instName, 0, instName);
	}

	public JetRptTabularCell(String instName, int objectType, String cellId) {
		super(instName, objectType);
		width.setUnit(0);
		height.setUnit(0);
		this.cellId = cellId;
	}
}
