// Stand-in for the report engine's tabular cell template: its place (column, row, spans) and size.
package jet.report.tabular;

public class JetRptTabularCell extends jet.report.JetRptObject {

	public final String cellId;
	/** The cell's column and row in the tabular, and how many it spans. */
	public jet.controls.JetInteger startX = new jet.controls.JetInteger("StartX", 0);
	public jet.controls.JetInteger startY = new jet.controls.JetInteger("StartY", 0);
	public jet.controls.JetInteger colSpan = new jet.controls.JetInteger("ColSpan", 1);
	public jet.controls.JetInteger rowSpan = new jet.controls.JetInteger("RowSpan", 1);
	/** The cell's size in engine units. */
	public jet.controls.JetUnitNumber width = new jet.controls.JetUnitNumber("Width", 0);
	public jet.controls.JetUnitNumber height = new jet.controls.JetUnitNumber("Height", 0);

	public JetRptTabularCell(String instName) {
		this(instName, 0, instName);
	}

	public JetRptTabularCell(String instName, int objectType, String cellId) {
		super(instName, objectType);
		this.cellId = cellId;
	}
}
