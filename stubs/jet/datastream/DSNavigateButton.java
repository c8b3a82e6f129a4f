// Stand-in for the report engine's navigation button result.
package jet.datastream;

public class DSNavigateButton extends DSField {

	public DSNavigateButton(DSTemplatible template) {
		super(template);
	}
}
