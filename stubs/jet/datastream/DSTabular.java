// Stand-in for the report engine's tabular result.
package jet.datastream;

public class DSTabular extends DSContainer {

	public DSTabular(DSTemplatible template) {
		super(template);
	}
}
