// Stand-in for the report engine's title of a data container: a text field (prop "Text") child of the container.
package jet.report;

public class JetRptTitleTextField extends JetRptTextField {

	public JetRptTitleTextField(String instName) {
		super(instName);
	}
}
