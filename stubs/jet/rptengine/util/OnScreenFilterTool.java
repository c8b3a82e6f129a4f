// Stand-in for the report engine's on-screen filter tool: the columns filter controls read and which filter
// controls share data containers. Building the filter condition and fetching a control's values need the data
// engine's expressions and queries (not given to this stand-in): they report that as an error.
package jet.rptengine.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.engine.infocenter.SReportViewCenter;
import jet.universe.JetUUniverse;

public class OnScreenFilterTool {

	/** @return the runtime columns of the entries (of the container's data set) of the filter controls. */
	public static List getColumnNameForOnScreenFilter(List filterControls, JetRptDataContainer dc) {
		List columns = new Vector();
		JetRptDataSet ds = dc.getDataSet();
		for (Iterator i = filterControls.iterator(); i.hasNext();) {
			for (Object o : ((OnScreenFilter) i.next()).getFilterEntries()) {
				OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) o;
				if (ds != null && entry.getQueryName() != null && !entry.getQueryName().equals(ds.getQueryName()))
					continue;
				String column = entry.getRuntimeColumnName();
				if (column != null && !columns.contains(column))
					columns.add(column);
			}
		}
		return columns;
	}

	/**
	 * @return the condition of the filter controls' current selections on the container, or null when nothing is
	 *         selected
	 */
	public static IExpression buildOnScreenFilterExpression2(JetUUniverse universe, JetRptReport report,
			SReportViewCenter viewCenter, List filterControls, JetRptDataContainer dc) throws ConditionException {
		for (Iterator i = filterControls.iterator(); i.hasNext();) {
			if (((OnScreenFilter) i.next()).getCurrentSelects() != null)
				throw new ConditionException("On-screen filter conditions are not built by this stand-in");
		}
		return null;
	}

	/** @return the filter controls (other than fc and those already cleared) that filter a container fc filters. */
	public static List getShouldClearFCs(JetUUniverse universe, JetRptReport report, SReportViewCenter viewCenter,
			DataChannelManager channels, FcWithDcManager manager, JetRptFilterControl fc, List clearedFcs)
			throws ConditionException, DSException, JRScheduleException {
		List result = new Vector();
		for (Object dcName : manager.getDataContainerNames(fc)) {
			for (Object other : manager.getFilterControls((String) dcName)) {
				if (other != fc && !result.contains(other) && (clearedFcs == null || !clearedFcs.contains(other)))
					result.add(other);
			}
		}
		return result;
	}

	public static DataFragment getValueList(JetUUniverse universe, JetRptReport report, SReportViewCenter viewCenter,
			DataChannelManager channels, FcWithDcManager manager, OnScreenFilter osf, String entryName,
			boolean isGetLineCount, AdapterInfo adapterInfo) throws DSException, JRScheduleException,
			ConditionException {
		throw new JRScheduleException(new Exception("The values of an on-screen filter are not fetched by this stand-in"));
	}
}
