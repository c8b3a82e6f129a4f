// Stand-in for the report engine's table: a data container with its columns (hidden or shown), in-line headers,
// groups (JetRptTableGroup children, outer first), top/bottom N selection and sort columns; it receives messages
// (JetRptMsgToActionItem children).
package jet.report.table;

import java.util.Vector;
import jet.controls.JetInteger;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.util.IntVector;

public class JetRptNewTable extends jet.report.JetRptDataContainer {

	private final Vector columns = new Vector();
	private final Vector inLineHeaders = new Vector();
	public JetInteger selectType = new JetInteger("SelectType", 0);
	public JetNumber selectN = new JetNumber("SelectN", Integer.valueOf(-1));
	public JetVector sortBy = new JetVector("SortBy", null);
	public JetVector sortOrder = new JetVector("SortOrder", null);
	public jet.controls.JetBoolean canExpandData = new jet.controls.JetBoolean("CanExpandData", false);

	public JetRptNewTable(String instName) {
		this(instName, 0);
	}

	public JetRptNewTable(String instName, int objectType) {
		super(instName, objectType);
	}

	public void addColumn(String name, boolean invisible) {
		columns.add(new Column(name, invisible));
	}

	public void addColumn(JetRptTableColumn column) {
		columns.add(column);
	}

	public JetRptTableColumn getTableColumn(int index) {
		return (JetRptTableColumn) columns.get(index);
	}

	public int getColumNum() {
		return columns.size();
	}

	/** @return the indices of the shown columns. */
	public IntVector getShowColumns() {
		IntVector shown = new IntVector();
		for (int i = 0; i < columns.size(); i++)
			if (!getTableColumn(i).getInvisible().booleanValue())
				shown.add(i);
		return shown;
	}

	/** @return the table's groups, outer first. */
	public Vector getGroups() {
		return childrenOfType(JetRptTableGroup.class);
	}

	public Vector getInLineHeaders() {
		return inLineHeaders;
	}

	/** @return all the table's groups, nested ones too, outer first. */
	public Vector getGroupPanels() {
		return descendantsOfType(JetRptTableGroup.class);
	}

	/** @return the cells of a row of the table. */
	public java.util.List getRelatedTableCells(JetRptTableRowObject row) {
		return row.descendantsOfType(JetRptTableCell.class);
	}

	/** @return the message-to-action items of the table (children). */
	public java.util.List getAllMessageToItemList() {
		return childrenOfType(jet.report.JetRptMsgToActionItem.class);
	}

	public static class Column extends JetRptTableColumn {

		Column(String name, boolean invisible) {
			super(name);
			this.invisible.set(invisible);
		}
	}
}
