// Stand-in for the report engine's crosstab header field of a column: header depth, column axis (prop "IsXHeader").
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptCTHdDBField extends JetRptField {

	public JetBoolean isXheader = new JetBoolean("IsXHeader", false);
	public JetString blColumnName = new JetString(null);
	public JetInteger depth = new JetInteger("Depth", 0);
	public JetString columnName = new JetString("ColumnName", null);
	public JetString runtimeColumnName = new JetString("RuntimeColumnName", null);
	/** The column the header is ordered by (blOrderBy) and the order (0 ascending, 1 descending, 3 none). */
	public JetString blOrderBy = new JetString("BlOrderBy", null);
	public JetInteger sortOrder = new JetInteger("SortOrder", 3);
	/** Whether the field is a row header (true) or a column header; follows isXheader once loaded. */
	public boolean bNIsXHeader;

	public JetRptCTHdDBField(String instName) {
		this(instName, 0, 0, null);
	}

	public JetRptCTHdDBField(String instName, int objectType, int depth, String columnName) {
		super(instName, objectType);
		this.depth.set(depth);
		this.columnName.set(columnName);
	}

	public void afterLoad() {
		bNIsXHeader = isXheader.get();
		if (runtimeColumnName.get() == null && columnName.get() != null)
			runtimeColumnName.set(columnName.get().toUpperCase());
	}

	public int getDepth(Object result) {
		return depth.get();
	}

	public String getColumnName(Object result) {
		return columnName.get();
	}
}
