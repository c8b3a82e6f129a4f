// Stand-in for the report engine's text render: the lines of a text and where each starts.
package jet.datastream.render;

public class RenderText extends Render {

	public RenderText(int type, int x, int y, int width, int height) {
		super(type, x, y, width, height);
	}

	protected final java.util.List vLines = new java.util.ArrayList();
	protected int[][] everyLinePos = new int[0][];

	/** Sets the lines, each starting at the given x and one line height below the last. */
	public void setLines(java.util.List lines, int lineHeight) {
		vLines.clear();
		vLines.addAll(lines);
		everyLinePos = new int[lines.size()][];
		for (int i = 0; i < everyLinePos.length; i++)
			everyLinePos[i] = new int[] { x, y + i * lineHeight };
	}

	public java.util.List getVLines() {
		return vLines;
	}

	public int[][] getEveryLinePos() {
		return everyLinePos;
	}
}
