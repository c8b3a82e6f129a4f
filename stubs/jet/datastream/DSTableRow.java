// Stand-in for the report engine's table row result.
package jet.datastream;

public class DSTableRow extends DSContainer {

	public DSTableRow(DSTemplatible template) {
		super(template);
	}
}
