// Stand-in for the report viewer's image map: draws a map result's areas.
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import jet.datastream.DSArea;
import jet.datastream.DSMap;

public class JReportMap {

	public Image getMapImage(DSMap map) {
		BufferedImage image = new BufferedImage(Math.max(1, map.getWidth()), Math.max(1, map.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.GRAY);
		for (Object child : map.getChildren()) {
			if (child instanceof DSArea) {
				Rectangle r = ((DSArea) child).getBounds();
				g.drawRect(r.x, r.y, r.width, r.height);
			}
		}
		g.dispose();
		return image;
	}
}
