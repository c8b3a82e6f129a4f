// Stand-in for the report engine's crosstab template: layout flags and where totals go.
package jet.report;

import jet.controls.JetBoolean;

public class JetRptCTCrossTab extends JetRptObject implements jet.controls.JetContainable {

	public JetBoolean isTableStyle = new JetBoolean(false);
	public JetBoolean verticalLayout = new JetBoolean(false);
	public boolean columnTotalOnLeft, rowTotalOnTop;

	public JetRptCTCrossTab(String instName, int objectType) {
		super(instName, objectType);
	}

	public boolean getColumnTotalOnLeft(Object result) {
		return columnTotalOnLeft;
	}

	public boolean getRowTotalOnTop(Object result) {
		return rowTotalOnTop;
	}
}
