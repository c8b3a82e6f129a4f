// Stand-in for the report engine's table result.
package jet.datastream;

public class DSTableObject extends DSContainer {

	public DSTableObject(DSTemplatible template) {
		super(template);
	}

	public boolean horizontal;

	public boolean isHorizontal() {
		return horizontal;
	}
}
