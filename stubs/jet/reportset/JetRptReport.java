// Stand-in for the report engine's report of a report set: its children are its views (JetRptView), bodies and
// data containers, user formula sets and on-the-fly formulas; prop "CurrentView" names the view shown.
package jet.reportset;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;

public class JetRptReport extends JetRptObject {

	public JetString currentView = new JetString("CurrentView", null);

	public JetRptReport(String instName) {
		super(instName);
	}

	/** @return the report the object is in (or the object itself), or null. */
	public static JetRptReport getReport(JetObject object) {
		return object == null ? null : (JetRptReport) object.ancestorOfType(JetRptReport.class);
	}

	/** @return the report set the report is in, or null. */
	public JetRptReportSet getReportSet() {
		JetObject p = getParent();
		return p == null ? null : (JetRptReportSet) p.ancestorOfType(JetRptReportSet.class);
	}

	public String getDisplayName() {
		String d = getPropString("DisplayName");
		return d == null ? getInstName() : d;
	}

	public String getName() {
		return getInstName();
	}

	/** @return the report's status code (prop "Status", 0 when not set). */
	public int getStatus() {
		return getPropInt("Status", 0);
	}

	public Vector getViews() {
		return childrenOfType(JetRptView.class);
	}

	public JetRptView getView(String name) {
		for (Object o : getViews())
			if (((JetObject) o).getInstName().equals(name))
				return (JetRptView) o;
		return null;
	}

	/** @return the name of the current view: prop "CurrentView", else the first view, else the report's name. */
	public String getCurViewName() {
		String cur = currentView.get();
		if (cur != null && getView(cur) != null)
			return cur;
		Vector views = getViews();
		return views.isEmpty() ? getInstName() : ((JetObject) views.get(0)).getInstName();
	}

	public void setCurViewName(String name) {
		currentView.set(name);
	}

	/** @return the current view, or null when the report has no views. */
	public JetRptView getCurrentViewObject() {
		return getView(getCurViewName());
	}

	/** @return the report body of the current view (or of the report when it has no views), or null. */
	public JetRptReportBody getRptBody() {
		JetRptView view = getCurrentViewObject();
		JetObject root = view == null ? this : view;
		Vector bodies = root.descendantsOfType(JetRptReportBody.class);
		return bodies.isEmpty() ? null : (JetRptReportBody) bodies.get(0);
	}

	/** @return the user formula set of the connection, or null. */
	public JetRptReportUFormulaSet getUFormulaSet(String dataSourceName) {
		for (Object o : childrenOfType(JetRptReportUFormulaSet.class)) {
			JetRptReportUFormulaSet set = (JetRptReportUFormulaSet) o;
			if (dataSourceName == null || dataSourceName.equals(set.getDataSourceName()))
				return set;
		}
		return null;
	}

	/** Frees the report's tree (its children and properties). */
	public void clearReport() {
		children.clear();
		properties.clear();
	}

	/** The copy keeps the report set it came from as its parent (it is not added to its children). */
	public JetObject deepDupWithName() {
		JetRptReport copy = (JetRptReport) super.deepDupWithName();
		copy.parent = parent;
		return copy;
	}
}
