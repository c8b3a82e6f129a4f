// Stand-in for the report engine's control logic: the data containers a filter control applies to (its prop
// "AppliedTo": names, else the containers whose data set is on the connection/query of one of its entries) and
// whether a parameter control is of the report set's current report; the containers of another report a filter
// entry can apply to; the info of a filter control.
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptRefParameterField;
import jet.report.OnScreenFilter;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.QueryKeyInfoComparator;

public class ControlObjectLogic extends BasicComponentLogic {

	/** @return the info of a filter control: its entries, data type, format and the containers it applies to. */
	public jet.reportLogic.objectInfo.FilterControlInfo getOnScreenFilterInfo(JetRptFilterControl fc) {
		jet.reportLogic.objectInfo.FilterControlInfo info = new jet.reportLogic.objectInfo.FilterControlInfo(
				new ArrayList(fc.getFilterEntries()));
		info.setApplyToAll(fc.isApplyToAllDataContainer());
		info.setArtificialDataType(fc.artificialDataType.get());
		info.setFormat(fc.format.get());
		info.appendApplyTo("~@IDCURRENT@~", fc.getApplyToInstNames("~@IDCURRENT@~"));
		return info;
	}

	public List getOnScreenFilterAppliedTo(JetRptFilterControl fc, JetRptReport report, boolean dataDefinition) {
		List containers = new ArrayList();
		getAllPosterityComponentByClass(report, JetRptDataContainer.class, containers);
		Object applied = fc.getPropValue("AppliedTo");
		List result = new ArrayList();
		if (applied != null) {
			Collection names = applied instanceof Object[] ? Arrays.asList((Object[]) applied)
					: applied instanceof Collection ? (Collection) applied : Arrays.asList(String.valueOf(applied).split(","));
			for (Object dc : containers)
				if (names.contains(((JetObject) dc).getInstName()))
					result.add(dc);
			return result;
		}
		List entries = fc.getFilterEntries();
		for (Object o : containers) {
			JetRptDataContainer dc = (JetRptDataContainer) o;
			JetRptDataSet ds = dc.getDataSet();
			if (ds == null)
				continue;
			boolean match = entries.isEmpty();
			for (Object e : entries) {
				OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) e;
				if (same(entry.getDataSourceName(), ds.getDataSourceName()) && same(entry.getQueryName(), ds.getQueryName()))
					match = true;
			}
			if (match)
				result.add(dc);
		}
		return result;
	}

	private static boolean same(String a, String b) {
		return a == null || b == null || a.equals(b);
	}

	/** @return whether the control is in the report set's current report. */
	public boolean isParamCtrlFromCurrent(JetRptRefParameterField ctrl) {
		JetObject report = ctrl.ancestorOfType(JetRptReport.class);
		JetObject set = ctrl.ancestorOfType(JetRptReportSet.class);
		return report == null || set == null || report == ((JetRptReportSet) set).getCurReport();
	}

	/** @return the data containers of the report (of another component, applyId) whose data set is on the
	 *  connection and query of the entry (names compared ignoring case). */
	public List getOSFEntryCanApplyTo(String ownerId, OnScreenFilter.OSFEntry entry, String applyId, IReport report,
			QueryKeyInfoComparator comparator) {
		List containers = new ArrayList();
		if (report instanceof JetObject)
			getAllPosterityComponentByClass((JetObject) report, JetRptDataContainer.class, containers);
		List result = new ArrayList();
		for (Object o : containers) {
			JetRptDataSet ds = ((JetRptDataContainer) o).getDataSet();
			if (ds != null && sameName(entry.getDataSourceName(), ds.getDataSourceName())
					&& sameName(entry.getQueryName(), ds.getQueryName()))
				result.add(o);
		}
		return result;
	}

	private static boolean sameName(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}
}
