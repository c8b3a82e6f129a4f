// Stand-in for the report engine's image tools: the type an image is written as (0 GIF, 1 JPEG, 2 PNG).
package jet.util;

public class ImageLoader {

	/** @return 2 (PNG) for images with transparency, else 1 (JPEG). */
	public static int getImageType(java.awt.Image image) {
		if (image instanceof java.awt.image.BufferedImage && ((java.awt.image.BufferedImage) image).getColorModel().hasAlpha())
			return 2;
		return 1;
	}
}
