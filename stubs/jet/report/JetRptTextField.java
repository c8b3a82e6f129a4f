// Stand-in for the report engine's text field (label): prop "Text" is what it shows.
package jet.report;

public class JetRptTextField extends JetRptField {

	public JetRptTextField(String instName) {
		super(instName);
	}
}
