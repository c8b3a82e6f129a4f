// Stand-in for the report engine's crosstab: a data container with layout flags and where totals go; its
// children are its header fields and aggregate fields.
package jet.report;

import jet.controls.JetBoolean;

public class JetRptCTCrossTab extends JetRptDataContainer {

	public JetBoolean isTableStyle = new JetBoolean(false);
	public JetBoolean verticalLayout = new JetBoolean(false);
	public JetBoolean columnTotalOnLeft = new JetBoolean("ColumnTotalOnLeft", false);
	public JetBoolean rowTotalOnTop = new JetBoolean("RowTotalOnTop", false);

	public JetRptCTCrossTab(String instName) {
		this(instName, 0);
	}

	public JetRptCTCrossTab(String instName, int objectType) {
		super(instName, objectType);
	}

	public boolean getColumnTotalOnLeft(Object result) {
		return columnTotalOnLeft.get();
	}

	public boolean getRowTotalOnTop(Object result) {
		return rowTotalOnTop.get();
	}
}
