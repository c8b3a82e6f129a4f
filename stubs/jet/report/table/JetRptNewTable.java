// Stand-in for the report engine's table: a data container with its columns (hidden or shown), in-line headers,
// groups (JetRptTableGroup children, outer first), top/bottom N selection and sort columns.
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

	public JetRptNewTable(String instName) {
		this(instName, 0);
	}

	public JetRptNewTable(String instName, int objectType) {
		super(instName, objectType);
	}

	public void addColumn(String name, boolean invisible) {
		columns.add(new Column(name, invisible));
	}

	public Column getTableColumn(int index) {
		return (Column) columns.get(index);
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

	public static class Column {
		private final String name;
		private final boolean invisible;

		Column(String name, boolean invisible) {
			this.name = name;
			this.invisible = invisible;
		}

		public String getName() {
			return name;
		}

		public Boolean getInvisible() {
			return Boolean.valueOf(invisible);
		}
	}
}
