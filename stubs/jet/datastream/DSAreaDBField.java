// Stand-in for the report engine's field inside a map area.
package jet.datastream;

public class DSAreaDBField extends DSField {

	public DSAreaDBField(DSTemplatible template) {
		super(template);
	}
}
