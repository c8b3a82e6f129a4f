// Stand-in for the report engine's column result of a vertical table.
package jet.datastream;

public class DSColumn extends JRVisiableResult {

	public DSColumn(DSTemplatible template) {
		super(template);
	}
}
