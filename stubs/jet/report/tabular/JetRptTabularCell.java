// Stand-in for the report engine's tabular cell template.
package jet.report.tabular;

public class JetRptTabularCell extends jet.report.JetRptObject {

	public final String cellId;

	public JetRptTabularCell(String instName) {
		this(instName, 0, instName);
	}

	public JetRptTabularCell(String instName, int objectType, String cellId) {
		super(instName, objectType);
		this.cellId = cellId;
	}
}
