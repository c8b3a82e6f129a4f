// Stand-in for the report engine's data container logic: the data set a container uses (its "DataSetName", or
// its enclosing container's), the columns its fields name ("ColumnName"), its browse filters (props
// "BrowseFilter<kind>"), sort container and drill condition.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportset.DataSet;

public class DataContainerLogic extends BasicComponentLogic implements JetFilterExpLogic {

	/** @return the container's data set; one with none (own or inherited) uses the first data set of its report set. */
	public DataSet getUsedDataSet(JetRptDataContainer dc) {
		JetObject set = dc.getDataSet() != null ? null : dc.ancestorOfType(jet.reportset.JetRptReportSet.class);
		return set == null || ((jet.reportset.JetRptReportSet) set).getAllDataSet().length == 0 ? dc.getDataSet()
				: ((jet.reportset.JetRptReportSet) set).getAllDataSet()[0];
	}

	public boolean isBindDataContainer(JetRptDataContainer dc) {
		return dc.getDataSet() != null;
	}

	/** @return the columns the container's fields show (prop "ColumnName"), each once. */
	public List getUsedMappingNames(JetRptDataContainer dc, boolean includeChildContainers, boolean upperCase) {
		List names = new ArrayList();
		collect(dc, includeChildContainers, upperCase, names);
		return names;
	}

	private void collect(JetObject object, boolean deep, boolean upperCase, List names) {
		for (Object child : object.getChildren()) {
			JetObject c = (JetObject) child;
			if (c instanceof JetRptDataContainer && !deep)
				continue;
			String column = c.getPropString("ColumnName");
			if (column != null) {
				String n = upperCase ? column.toUpperCase() : column;
				if (!names.contains(n))
					names.add(n);
			}
			collect(c, deep, upperCase, names);
		}
	}

	public void setBrowserJetFilterExpression(JetRptDataContainer dc, JetFilterExpression expression, int kind) {
		if (expression == null)
			dc.getProperties().remove("BrowseFilter" + kind);
		else
			dc.setProperty("BrowseFilter" + kind, expression);
	}

	public void clearBrowserIExpression(JetRptDataContainer dc, int kind) {
		dc.getProperties().remove("BrowseFilter" + kind);
	}

	/** @return the drill condition kept on the container (prop "DrillExpression"), or null for none. */
	public IExpression getDrillIExpression(JetRptDataContainer dc) {
		Object e = dc.getPropValue("DrillExpression");
		return e instanceof IExpression ? (IExpression) e : null;
	}

	/** Keeps the browse condition on the container (prop "BrowseFilter<kind>"; null removes it). */
	public void setBrowserIExpression(JetRptDataContainer dc, IExpression expression, int kind) {
		if (expression == null)
			dc.getProperties().remove("BrowseFilter" + kind);
		else
			dc.setProperty("BrowseFilter" + kind, expression);
	}

	/** @return the browse condition kept on the container, or null. */
	public IExpression getBrowserIExpression(JetRptDataContainer dc, int kind) {
		Object e = dc.getPropValue("BrowseFilter" + kind);
		return e instanceof IExpression ? (IExpression) e : null;
	}

	/** Replaces the container's sort container (its JetRptSortContainer child) by this one (null: no sort). */
	public void setSortContainer(JetRptDataContainer dc, JetRptSortContainer sortContainer) {
		for (Object old : dc.childrenOfType(JetRptSortContainer.class))
			remove((JetObject) old);
		if (sortContainer != null) {
			remove(sortContainer);
			add(dc, sortContainer);
		}
	}
}
