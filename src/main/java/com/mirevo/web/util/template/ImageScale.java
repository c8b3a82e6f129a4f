package com.mirevo.web.util.template;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images, e.g. a report's picture down to the thumbnail of its document tag.
 */
public final class ImageScale {

	/**
	 * @return a copy of an image scaled to a width and height (pixels), drawn with bilinear interpolation.
	 */
	public BufferedImage imageZoomOut(BufferedImage image, int width, int height) {
		// Always TYPE_INT_RGB, so the source's alpha is dropped and transparent pixels come out
		// black. Width and height must be positive, or BufferedImage throws
		// IllegalArgumentException.
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, width, height, null);
		} finally {
			// Releases the graphics context even when drawing fails.
			g.dispose();
		}
		return result;
	}
}
