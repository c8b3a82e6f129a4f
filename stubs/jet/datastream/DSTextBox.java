// Stand-in for the report engine's text box result.
package jet.datastream;

public class DSTextBox extends DSContainer {

	public DSTextBox(DSTemplatible template) {
		super(template);
	}
}
