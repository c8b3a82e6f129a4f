// Stand-in for the report engine's text field render.
package jet.datastream.render;

public class RenderTextField extends Render {

	public RenderTextField(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
