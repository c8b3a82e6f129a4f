// Stand-in for the report engine's map (geographic) result.
package jet.datastream;

public class DSGMap extends JRVisiableResult {

	public DSGMap(DSTemplatible template) {
		super(template);
	}
}
