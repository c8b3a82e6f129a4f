// Stand-in for the report engine's crosstab result.
package jet.datastream;

import java.util.Vector;

public class DSCrossTab extends DSContainer {

	public DSCrossTab(DSTemplatible template) {
		super(template);
	}

	private final Vector gridInfos = new Vector();
	private final Vector colHeaderVector = new Vector();
	private int rowDepth;

	/** @return the rows of the grid, each a Vector of CTGridInfo. */
	public Vector getGridInfos() {
		return gridInfos;
	}

	public Vector getColHeaderVector() {
		return colHeaderVector;
	}

	public int getRowDepth() {
		return rowDepth;
	}

	public void setRowDepth(int rowDepth) {
		this.rowDepth = rowDepth;
	}
}
