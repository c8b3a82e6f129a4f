// Stand-in for the report engine's list box render: options and the selected values.
package jet.datastream.render;

public class RenderList extends Render {

	public RenderList(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	protected final java.util.Vector selectedValues = new java.util.Vector();

	public java.util.Vector getSelectedValues() {
		return selectedValues;
	}
}
