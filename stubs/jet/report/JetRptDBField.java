// Stand-in for the report engine's db field: shows a column (prop "ColumnName"); runtimeColumnName is the column
// of the query result it reads at run time; blColumnName the business view column it shows (prop "BLColumnName").
package jet.report;

import jet.controls.JetString;

public class JetRptDBField extends JetRptField {

	public JetString columnName = new JetString("ColumnName", null);
	public JetString runtimeColumnName = new JetString("RuntimeColumnName", "");
	public JetString blColumnName = new JetString("BLColumnName", null);
	/** The columns a detail of the field shows (a JSON array of names), null for none. */
	public JetString detailFields = new JetString("DetailFields", null);

	public JetRptDBField(String instName) {
		super(instName, 0);
		format.set("XXXXXXXXX..."); // the engine's default: the value as it is
	}

	public String getColumnName() {
		return columnName.get();
	}

	public void afterLoad() {
		if ("".equals(runtimeColumnName.get()) && columnName.get() != null)
			runtimeColumnName.set(columnName.get().toUpperCase());
	}
}
