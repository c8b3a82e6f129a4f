// Stand-in for the report engine's bar code render.
package jet.datastream.render;

public class RenderBarCode extends Render {

	public RenderBarCode(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}
}
