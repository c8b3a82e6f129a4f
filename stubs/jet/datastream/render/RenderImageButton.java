// Stand-in for the report engine's image button render.
package jet.datastream.render;

public class RenderImageButton extends Render {

	public RenderImageButton(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
