// Stand-in for the report engine's web form result.
package jet.datastream;

public class DSForm extends DSContainer {

	public DSForm(DSTemplatible template) {
		super(template);
	}

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
