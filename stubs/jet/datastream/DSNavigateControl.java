// Stand-in for the report engine's navigation control result.
package jet.datastream;

public class DSNavigateControl extends DSContainer {

	public DSNavigateControl(DSTemplatible template) {
		super(template);
	}
}
