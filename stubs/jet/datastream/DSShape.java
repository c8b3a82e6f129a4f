// Stand-in for the report engine's shape (line, box) result.
package jet.datastream;

public class DSShape extends JRVisiableResult {

	public DSShape(DSTemplatible template) {
		super(template);
	}

	/** The indices, in the parent's children, of the objects the line's ends attach to (-1 none). */
	public int topAttachIndex = -1, bottomAttachIndex = -1;

	public int getTopAttachIndex() {
		return topAttachIndex;
	}

	public int getBottomAttachIndex() {
		return bottomAttachIndex;
	}
}
