// Stand-in for the report engine's table template: its columns (hidden or shown) and in-line headers.
package jet.report.table;

import java.util.Vector;
import jet.controls.JetObject;
import jet.util.IntVector;

public class JetRptNewTable extends jet.report.JetRptObject implements jet.controls.JetContainable {

	private final Vector columns = new Vector();
	private final Vector inLineHeaders = new Vector();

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
