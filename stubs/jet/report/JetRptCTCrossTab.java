// Stand-in for the report engine's crosstab: a data container with layout flags and where totals go; its
// children are its header fields and aggregate fields.
package jet.report;

import jet.controls.JetString;
import jet.controls.JetInteger;
import jet.controls.JetBoolean;

public class JetRptCTCrossTab extends JetRptDataContainer {

	public JetBoolean isTableStyle = new JetBoolean(false);
	public JetBoolean verticalLayout = new JetBoolean(false);
	public JetBoolean columnTotalOnLeft = new JetBoolean("ColumnTotalOnLeft", false);
	public JetBoolean rowTotalOnTop = new JetBoolean("RowTotalOnTop", false);

	public JetInteger boundaryValue = new JetInteger("BoundaryValue", 0);
	public JetBoolean repeatAgg = new JetBoolean("RepeatAgg", false);

	public JetRptCTCrossTab(String instName) {
		this(instName, 0);
	}

	public JetRptCTCrossTab(String instName, int objectType) {
		super(instName, objectType);
	}

	/** @return the message-to-action items of the crosstab (children). */
	public java.util.List getAllMessageToItemList() {
		return childrenOfType(JetRptMsgToActionItem.class);
	}

	public boolean getColumnTotalOnLeft(Object result) {
		return columnTotalOnLeft.get();
	}

	public boolean getRowTotalOnTop(Object result) {
		return rowTotalOnTop.get();
	}
}
