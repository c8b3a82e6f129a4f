// Stand-in for the report engine's image encoder: an image's bytes in PNG, GIF or JPEG form.
package jet.export.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageEncoder {

	public byte[] renderImageToPNG(Image image) throws IOException {
		return encode(image, "png", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToGif(Image image) throws IOException {
		return encode(image, "gif", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToJpeg(Image image) throws IOException {
		return encode(image, "jpg", BufferedImage.TYPE_INT_RGB);
	}

	private static byte[] encode(Image image, String format, int type) throws IOException {
		BufferedImage buffered;
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == type) {
			buffered = (BufferedImage) image;
		} else {
			buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), type);
			Graphics2D g = buffered.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(buffered, format, out))
			throw new IOException("No " + format + " writer");
		return out.toByteArray();
	}
}
