// Stand-in for the report engine's button render.
package jet.datastream.render;

public class RenderButton extends Render {

	public RenderButton(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
