// Stand-in for the report engine's group result.
package jet.datastream;

public class DSGroup extends DSContainer {

	public DSGroup(DSTemplatible template) {
		super(template);
	}
}
