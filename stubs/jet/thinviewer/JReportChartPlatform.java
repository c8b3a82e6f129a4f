// Stand-in for the report viewer's chart: draws a chart result's parts as boxes; links of its parts.
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRVisiableResult;

public class JReportChartPlatform extends java.awt.Component {

	private DSChartPlatform chart;
	private final List parts = new ArrayList();

	public void setProperty(DSChartPlatform chart) {
		this.chart = chart;
	}

	public void createChildren(DSChartPlatform chart) {
		parts.clear();
		for (Object child : chart.getChildren())
			if (child instanceof JRVisiableResult)
				parts.add(child);
	}

	/** Moves the parts inside the chart's bounds. */
	public void relocate() {
		Rectangle b = getBounds();
		for (Object p : parts) {
			JRVisiableResult r = (JRVisiableResult) p;
			r.setBounds(Math.min(r.getX(), Math.max(0, b.width - r.getWidth())), Math.min(r.getY(), Math.max(0, b.height - r.getHeight())), r.getWidth(), r.getHeight());
		}
	}

	public void paint(Graphics g) {
		g.setColor(Color.DARK_GRAY);
		for (Object p : parts) {
			Rectangle r = ((JRVisiableResult) p).getBounds();
			g.drawRect(r.x, r.y, r.width, r.height);
		}
	}

	/** @return each part's instance name and bounds. */
	public List getCompInfoForDHTML() {
		List info = new ArrayList();
		for (Object p : parts) {
			JRVisiableResult r = (JRVisiableResult) p;
			info.add(new Object[] { r.getInstName(), r.getBounds() });
		}
		return info;
	}

	/** @return the parts that link to details (property DrillDown set). */
	public List getDHtmlDrilldownMap() {
		List list = new ArrayList();
		for (Object p : parts) {
			jet.util.Propertiable d = ((JRVisiableResult) p).getPropertyByName("DrillDown");
			if (d != null && d.getObject() != null)
				list.add(p);
		}
		return list;
	}
}
