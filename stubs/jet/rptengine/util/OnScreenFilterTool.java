// Stand-in for the report engine's on-screen filter tool: the columns filter controls read and which filter
// controls share data containers, and the condition of their selections ("column in values"). Fetching a control's
// values needs the data engine's queries (not given to this stand-in): that reports an error.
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
		throw new JRScheduleException(new Exception("The values of an on-screen filter are not fetched by this stand-in"));
	}
}
