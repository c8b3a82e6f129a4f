// Stand-in for the report engine's image render.
package jet.datastream.render;

public class RenderImage extends Render {

	public RenderImage(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
