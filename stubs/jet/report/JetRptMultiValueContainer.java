// Stand-in for the report engine's multi-value container: a data container of db, parameter and text fields
// (children) that show the values of a column or of a multi-value parameter.
package jet.report;

public class JetRptMultiValueContainer extends JetRptDataContainer {

	public JetRptMultiValueContainer(String instName) {
		super(instName);
	}
}
