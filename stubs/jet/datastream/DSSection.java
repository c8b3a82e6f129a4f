// Stand-in for the report engine's section (panel) result.
package jet.datastream;

public class DSSection extends DSContainer {

	public DSSection(DSTemplatible template) {
		super(template);
	}

	/** The level of the group the section belongs to (0 none). */
	public int groupLevel;
}
