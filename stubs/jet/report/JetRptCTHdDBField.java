// Stand-in for the report engine's crosstab header field of a column: header depth, column axis.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class JetRptCTHdDBField extends JetRptField {

	public JetBoolean isXheader = new JetBoolean(false);
	public JetString blColumnName = new JetString(null);
	private int depth;
	private String columnName;

	public JetRptCTHdDBField(String instName, int objectType, int depth, String columnName) {
		super(instName, objectType);
		this.depth = depth;
		this.columnName = columnName;
	}

	public int getDepth(Object result) {
		return depth;
	}

	public String getColumnName(Object result) {
		return columnName;
	}
}
