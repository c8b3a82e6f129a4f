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

public class JetRptReport extends JetRptObject implements jet.ireport.IReport, jet.controls.JetContainable {

	public JetString currentView = new JetString("CurrentView", null);
	/** The style (template) applied to the report. */
	public JetString templateName = new JetString("TemplateName", null);

	public JetRptReport(String instName) {
		super(instName);
	}

	/** A loaded report always has its web mode container (one is added when the file has none). */
	public void afterLoad() {
		super.afterLoad();
		if (getModeContainer() == null)
			add(new jet.report.mode.JetRptModeContainer(jet.reportLogic.builder.ObjectKit.uniqueName(this, "ModeContainer")));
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

	public String getDescription() {
		return getPropString("Description");
	}

	/** @return the catalog of the report set the report is in, or null. */
	public jet.universe.JetUUniverse getUniverse() {
		JetRptReportSet set = getReportSet();
		return set == null ? null : set.getUniverse();
	}

	/** Makes the report one of the report set (its parent; the set's children are not changed). */
	public void setReportset(JetRptReportSet set) {
		parent = set;
	}

	/** @return the report's configuration (a child), or null. */
	public jet.report.lc.JetRptConfig getConfiguration() {
		Vector v = childrenOfType(jet.report.lc.JetRptConfig.class);
		return v.isEmpty() ? null : (jet.report.lc.JetRptConfig) v.get(0);
	}

	/** @return the report's web mode container (a child), or null. */
	/** @return the report's built-in filter control container (a child made when first asked for). */
	public jet.report.JetRptBnFilterCtrlContainer getBuildInFilterCtrlContainer() {
		Vector v = childrenOfType(jet.report.JetRptBnFilterCtrlContainer.class);
		if (!v.isEmpty())
			return (jet.report.JetRptBnFilterCtrlContainer) v.get(0);
		jet.report.JetRptBnFilterCtrlContainer c = new jet.report.JetRptBnFilterCtrlContainer(
				jet.reportLogic.builder.ObjectKit.uniqueName(getReportSet(), "BuildInFilterCtrlContainer"));
		add(c);
		return c;
	}

	public jet.report.mode.JetRptModeContainer getModeContainer() {
		Vector v = childrenOfType(jet.report.mode.JetRptModeContainer.class);
		return v.isEmpty() ? null : (jet.report.mode.JetRptModeContainer) v.get(0);
	}

	/** @return the report's page panel (the print page setting), or null. */
	public jet.report.JetRptPagePanel getPrintPageSetting() {
		Vector v = descendantsOfType(jet.report.JetRptPagePanel.class);
		return v.isEmpty() ? null : (jet.report.JetRptPagePanel) v.get(0);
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
