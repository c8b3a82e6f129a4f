// Stand-in for the report engine's map area result.
package jet.datastream;

public class DSArea extends DSContainer {

	public DSArea(DSTemplatible template) {
		super(template);
	}

	public String alt;
	/** 0 rectangle, 1 circle, 2 polygon, 3 group of polygons. */
	public int shapeType;
	public int[][] polygon;
	public int[][][] groupPolygon;

	public String getAlt() {
		return alt;
	}

	public int getShapeType() {
		return shapeType;
	}

	public int[][] getPolygon() {
		return polygon;
	}

	public int[][][] getGroupPolygon() {
		return groupPolygon;
	}
}
