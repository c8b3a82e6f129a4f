// Stand-in for the report engine's table result of a vertical table.
package jet.datastream;

public class DSTable extends DSTableObject {

	public DSTable(DSTemplatible template) {
		super(template);
	}
}
