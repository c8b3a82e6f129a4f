// Stand-in for the report engine's field inside a map area.
package jet.datastream;

public class DSAreaLabel extends DSField {

	public DSAreaLabel(DSTemplatible template) {
		super(template);
	}
}
