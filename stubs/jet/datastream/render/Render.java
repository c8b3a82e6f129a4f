// Stand-in for the report engine's render of a field: how a web control shows it - its type code, its bounds in
// the engine's units, an image if it draws one, and how far its text runs over its cell.
package jet.datastream.render;

import java.awt.Image;
import java.awt.Rectangle;

public class Render {

	protected int type;
	protected int x, y, width, height;
	protected Image image;
	protected int leftOverflow, rightOverflow;

	public Render(int type, int x, int y, int width, int height) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getType() {
		return type;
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

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getLeftOverflow() {
		return leftOverflow;
	}

	public int getRightOverflow() {
		return rightOverflow;
	}

	/** The options of a list-like render: values and the texts shown. */
	protected final java.util.Vector texts = new java.util.Vector(), values = new java.util.Vector();

	/** Adds an option: its value and the text shown. */
	public void addOption(Object value, String text) {
		values.add(value);
		texts.add(text);
	}

	public java.util.Vector getTexts() {
		return texts;
	}

	public java.util.Vector getValues() {
		return values;
	}
}
