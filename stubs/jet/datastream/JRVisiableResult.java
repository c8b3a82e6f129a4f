// Stand-in for the report engine's visible result object: its bounds in the engine's units and the start
// position of its content.
package jet.datastream;

import java.awt.Rectangle;

public class JRVisiableResult extends JRObjectResult {

	protected int x, y, width, height;
	protected int startXPos, startYPos;

	public JRVisiableResult(DSTemplatible template) {
		super(template);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public int getStartXPos() {
		return startXPos;
	}

	public int getStartYPos() {
		return startYPos;
	}
}
