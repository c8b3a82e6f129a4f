// Stand-in for the report engine's tabular (a grid of cells holding other objects): its cells are its children,
// row by row (prop "Columns": the cells in a row).
package jet.report.tabular;

public class JetRptTabular extends jet.report.JetRptObject implements jet.controls.JetContainable {

	/** The tabular's size in engine units. */

	public JetRptTabular(String instName) {
		super(instName);
		width.setUnit(0);
		height.setUnit(0);
	}

	/** @return the indexes of the cells (among the children), one IntVector a row. */
	public java.util.Vector getTabularTree() {
		java.util.Vector rows = new java.util.Vector();
		java.util.Vector cells = childrenOfType(JetRptTabularCell.class);
		int columns = Math.max(1, getPropInt("Columns", cells.size()));
		jet.util.IntVector row = null;
		for (int i = 0; i < cells.size(); i++) {
			if (i % columns == 0) {
				row = new jet.util.IntVector();
				rows.add(row);
			}
			row.add(i);
		}
		return rows;
	}

	/** @return the cells, row by row. */
	public JetRptTabularCell[] getTabularCells() {
		java.util.Vector cells = childrenOfType(JetRptTabularCell.class);
		return (JetRptTabularCell[]) cells.toArray(new JetRptTabularCell[cells.size()]);
	}

	/** @return the cell of this index (among the cells), or null. */
	public JetRptTabularCell getTabularCell(int index) {
		java.util.Vector cells = childrenOfType(JetRptTabularCell.class);
		return index >= 0 && index < cells.size() ? (JetRptTabularCell) cells.get(index) : null;
	}
}
