// Stand-in for the report engine's crosstab header field of a column: header depth, column axis.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetInteger;
import jet.controls.JetString;

public class JetRptCTHdDBField extends JetRptField {

	public JetBoolean isXheader = new JetBoolean(false);
	public JetString blColumnName = new JetString(null);
	public JetInteger depth = new JetInteger("Depth", 0);
	public JetString columnName = new JetString("ColumnName", null);

	public JetRptCTHdDBField(String instName) {
		this(instName, 0, 0, null);
	}

	public JetRptCTHdDBField(String instName, int objectType, int depth, String columnName) {
		super(instName, objectType);
		this.depth.set(depth);
		this.columnName.set(columnName);
	}

	public int getDepth(Object result) {
		return depth.get();
	}

	public String getColumnName(Object result) {
		return columnName.get();
	}
}
