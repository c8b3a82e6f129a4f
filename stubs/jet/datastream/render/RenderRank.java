// Stand-in for the report engine's rank render: a value shown as an image, with a title.
package jet.datastream.render;

public class RenderRank extends Render {

	public RenderRank(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	public double value;
	public String imageRankTitle, alt;

	public double getValue() {
		return value;
	}

	public String getImageRankTitle() {
		return imageRankTitle;
	}

	public String getAlt() {
		return alt;
	}
}
