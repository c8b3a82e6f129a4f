// Stand-in for the report engine's table logic: the table a group panel belongs to.
package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.JetRptGroupPanel;
import jet.report.table.JetRptNewTable;

public class TableLogic extends DataContainerLogic {

	/** @return the table the panel is in, or null. */
	public JetObject getTable(JetRptGroupPanel panel) {
		return panel.ancestorOfType(JetRptNewTable.class);
	}
}
