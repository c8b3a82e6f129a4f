// Stand-in for the report engine's date drop-down render: its options.
package jet.datastream.render;

public class RenderDateInputDropdown extends Render {

	public RenderDateInputDropdown(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
