// Stand-in for the report engine's on-screen filter tool: the columns filter controls read and which filter
// controls share data containers, and the condition of their selections ("column in values"); a control's values
// come from the data service, read from the records of the containers it filters.
package jet.rptengine.util;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IVariableList;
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
		IExpression result = null;
		for (Iterator i = filterControls.iterator(); i.hasNext();) {
			OnScreenFilter osf = (OnScreenFilter) i.next();
			String[] selects = osf.getCurrentSelects();
			if (selects == null)
				continue;
			List columns = getColumnNameForOnScreenFilter(java.util.Collections.singletonList(osf), dc);
			for (Iterator c = columns.iterator(); c.hasNext();) { // "column in (the selected values)"
				IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
				IVariableList values = f.createVariableList(null);
				for (String v : selects)
					values.addConstant(f.createConstant(v));
				IExpression in = f.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
						.createBinaryConditionOp(OperatorTypes.IN), f.createReference((String) c.next()), values);
				result = result == null ? in : ExpressionToolKit.buildAndExpression(result, in);
			}
		}
		return result;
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
		// the distinct values of the entry's column in the records of the containers the control filters (each under
		// its browse filter), read through a data channel the manager keeps for the control
		OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) osf.getFilterEntries().get(0);
		for (Object o : osf.getFilterEntries())
			if (((jet.controls.JetObject) o).getInstName().equals(entryName))
				entry = (OnScreenFilter.OSFEntry) o;
		String column = entry.getRuntimeColumnName();
		List ids = new Vector(), filters = new Vector();
		for (Object dc : manager.getDataContainerNames((JetRptFilterControl) osf))
			for (int id : channels.getQueryIDFetcher().getComponentQueryIDs((String) dc)) {
				ids.add(Integer.valueOf(id));
				filters.add(channels.getQueryIDFetcher().getBrowserFilter(viewCenter, (String) dc));
			}
		jet.dataservice.api.JDataChannel channel = (jet.dataservice.api.JDataChannel) channels.getDataChannel(((JetRptFilterControl) osf).getInstName());
		if (channel == null)
			channels.putDataChannel(((JetRptFilterControl) osf).getInstName(), channel = channels.getDataService().createDataChannel());
		channel.setComponetQueryIds(ids.stream().mapToInt(i -> ((Integer) i).intValue()).toArray());
		channel.setDhtmlFilters((IExpression[]) filters.toArray(new IExpression[0]));
		channel.setColumns(new String[] { column });
		return channels.getDataService().getFCValueList(new jet.dataservice.api.JFilterCtrlInfo[] {
				new jet.dataservice.api.JFilterCtrlInfo(new jet.dataservice.api.JDataChannel[] { channel }, new String[] { column }, null) },
				column, false, adapterInfo);
	}
}
