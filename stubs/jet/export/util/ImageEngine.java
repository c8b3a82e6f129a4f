// Stand-in for the report engine's image engine: the image of a render or a picture, with its type and bounds.
package jet.export.util;

import jet.datastream.DSPicture;
import jet.datastream.render.Render;
import jet.report.JRObjectTemplate;
import jet.util.ImageLoader;

public class ImageEngine {

	public ImageInfo getImage(boolean platform, boolean scale, Render render) {
		return new ImageInfo(render.getImage(), ImageLoader.getImageType(render.getImage()), render.getBounds());
	}

	public ImageInfo getImage(boolean platform, boolean scale, DSPicture picture) {
		java.awt.Image image = ((JRObjectTemplate) picture.getTemplate()).getImg(picture);
		return new ImageInfo(image, ImageLoader.getImageType(image), picture.getBounds());
	}
}
