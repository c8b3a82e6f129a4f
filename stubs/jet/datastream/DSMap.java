// Stand-in for the report engine's image map result.
package jet.datastream;

public class DSMap extends DSContainer {

	public DSMap(DSTemplatible template) {
		super(template);
	}

	public String getName() {
		return getInstName();
	}
}
