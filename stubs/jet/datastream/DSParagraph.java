// Stand-in for the report engine's paragraph result.
package jet.datastream;

public class DSParagraph extends DSContainer {

	public DSParagraph(DSTemplatible template) {
		super(template);
	}
}
