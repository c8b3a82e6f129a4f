// Stand-in for the report engine's multi-value container result.
package jet.datastream;

import jet.datastream.render.Render;

public class DSMultiValueContainer extends DSContainer {

	public DSMultiValueContainer(DSTemplatible template) {
		super(template);
	}

	protected Render render;
	protected int formIndex = -1;
	protected int[] nothingIndex = new int[0];

	public Render getRender() {
		return render;
	}

	public void setRender(Render render) {
		this.render = render;
	}

	public int getFormIndex() {
		return formIndex;
	}

	public void setFormIndex(int formIndex) {
		this.formIndex = formIndex;
	}

	/** @return the indices of the values that stand for "nothing selected". */
	public int[] getNothingIndex() {
		return nothingIndex;
	}
}
