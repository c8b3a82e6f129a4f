// Stand-in for the report engine's exported image: the image, its type and its bounds.
package jet.export.util;

import java.awt.Image;
import java.awt.Rectangle;

public class ImageInfo {

	private final Image image;
	private final int type;
	private final Rectangle bounds;

	public ImageInfo(Image image, int type, Rectangle bounds) {
		this.image = image;
		this.type = type;
		this.bounds = bounds;
	}

	public Image getImage() {
		return image;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return bounds.x;
	}

	public int getY() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}
}
