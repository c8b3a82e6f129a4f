// Stand-in for the report engine's page viewer of a report run: one page (a Letter sheet at 96 pixels an inch) on
// which the run's current report is drawn as the lines of its text export (jet.bean.EngineCommunicator).
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.bean.EngineCommunicator;
import jet.datastream.Communicator;

public class JReportViewer {

	private static final int LINE_HEIGHT = 14;

	private final Communicator communicator;
	private boolean usingThread = true;
	private int page;

	public JReportViewer(Communicator communicator) {
		this.communicator = communicator;
	}

	public void setUsingThread(boolean usingThread) {
		this.usingThread = usingThread;
	}

	/** Goes to a page (from 1); the run has one page. */
	public void gotoPage(int page, boolean wait) throws JRStopEngineException {
		if (!(communicator instanceof EngineCommunicator))
			throw new JRStopEngineException("The report has not been run");
		if (page != 1)
			throw new JRStopEngineException("No page " + page + " in the report");
		this.page = page;
	}

	public Rectangle getBounds() {
		java.awt.Dimension paper = Unit.getUnitPaperSize(0, 0);
		return new Rectangle(0, 0, Unit.convertUnitToPixel(paper.width), Unit.convertUnitToPixel(paper.height));
	}

	/** Draws the current page: the lines of the report's text, black on white. */
	public void paint(Graphics g) {
		Rectangle r = getBounds();
		g.setColor(Color.white);
		g.fillRect(0, 0, r.width, r.height);
		if (page == 0)
			return;
		g.setColor(Color.black);
		String[] lines = ((EngineCommunicator) communicator).toJSON("text", null).toString(1).split("\n");
		for (int i = 0; i < lines.length && (i + 1) * LINE_HEIGHT < r.height; i++)
			g.drawString(lines[i], 10, (i + 1) * LINE_HEIGHT);
	}
}
