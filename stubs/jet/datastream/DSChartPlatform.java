// Stand-in for the report engine's chart result.
package jet.datastream;

import java.util.Vector;

public class DSChartPlatform extends JRVisiableResult {

	public DSChartPlatform(DSTemplatible template) {
		super(template);
	}

	private final Vector children = new Vector();
	private final java.awt.Rectangle original = new java.awt.Rectangle();

	/** @return the chart's parts (labels, areas). */
	public Vector getChildren() {
		return children;
	}

	/** Sets the bounds back to those the chart was laid out with. */
	public void resetBounds() {
		if (!original.isEmpty())
			setBounds(original.x, original.y, original.width, original.height);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (original.isEmpty())
			original.setBounds(x, y, width, height);
	}
}
