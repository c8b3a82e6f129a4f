// Stand-in for the report engine's text area render.
package jet.datastream.render;

public class RenderTextArea extends Render {

	public RenderTextArea(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
