// Stand-in for the report engine's direct parse of a report: the tree of its data containers (under the report
// body of the current view) and, for each, its data set, data source, query and the columns its objects map.
package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;

public class ReportTemplateDirectParseTool {

	/** The properties of a report object that name a column (mapping name) it reads. */
	static final String[] COLUMN_PROPS = { "ColumnName", "GroupBy", "Column" };

	private final RptSetDirectInfo rptSetInfo;
	private final String reportName;
	private ReportDirectInfo reportDirectInfo;

	public ReportTemplateDirectParseTool(RptSetDirectInfo rptSetInfo, String reportName) {
		this.rptSetInfo = rptSetInfo;
		this.reportName = reportName;
	}

	/**
	 * Parses the report: the root of the container tree is the report body of the current view (the report itself
	 * when it has none); every data container is a node under its nearest enclosing data container.
	 */
	public void directParse() throws JRTemplateParseException {
		JetRptReportSet reportSet = rptSetInfo.getReportSet();
		JetRptReport report = reportSet == null ? null : reportSet.getReport(reportName);
		if (report == null)
			throw new JRTemplateParseException("No report " + reportName + " in the report set");
		ReportDirectInfo info = new ReportDirectInfo(rptSetInfo, reportName);
		JetObject root = getRoot(report);
		info.addDataContainerStruNode(null, root.getInstName());
		info.setContainerDirectInfo(root.getInstName(), parseContainer(root, reportSet));
		addContainers(info, root, root.getInstName(), reportSet);
		reportDirectInfo = info;
	}

	public ReportDirectInfo getReportDirectInfo() {
		return reportDirectInfo;
	}

	/** @return the object the container tree starts from: the report body of the current view, else the report. */
	static JetObject getRoot(JetRptReport report) {
		JetRptReportBody body = report.getRptBody();
		return body == null ? report : body;
	}

	private static void addContainers(ReportDirectInfo info, JetObject parent, String parentContainer,
			JetRptReportSet reportSet) {
		Vector children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.get(i);
			if (child instanceof JetRptDataContainer) {
				info.addDataContainerStruNode(parentContainer, child.getInstName());
				info.setContainerDirectInfo(child.getInstName(), parseContainer(child, reportSet));
				addContainers(info, child, child.getInstName(), reportSet);
			} else {
				addContainers(info, child, parentContainer, reportSet);
			}
		}
	}

	/** @return the direct info of a data container: its data set, data source, query and the columns it maps. */
	static DataContainerDirectInfo parseContainer(JetObject container, JetRptReportSet reportSet) {
		DataContainerDirectInfo info = new DataContainerDirectInfo(container.getInstName());
		String dataSetName = container instanceof JetRptDataContainer
				? ((JetRptDataContainer) container).getDataSetName()
				: container.getPropString("DataSetName");
		DataSet ds = dataSetName == null ? null
				: reportSet != null && reportSet.getDataSet(dataSetName) != null ? reportSet.getDataSet(dataSetName)
						: ReportTools.getDataSet(container);
		if (ds != null) {
			info.setDataSetName(ds.getName());
			info.setDataSourceName(ds.getDataSourceName());
			info.setQueryName(ds.getQueryName());
			if (ds instanceof JetRptDataSet) {
				JetRptDataSet jds = (JetRptDataSet) ds;
				String bl = jds.getBlName();
				info.setBLName(bl != null && bl.length() > 0 ? bl : null);
				info.setDataSetType(jds.getDatasetType());
				info.setScopeType(jds.getDataResourceType());
			} else {
				info.setDataSetType(DataContainerDirectInfo.DATASET_QUERY);
			}
		}
		collectMappingNames(info, container);
		return info;
	}

	/** Records the columns the container and its objects (not those of nested data containers) map. */
	private static void collectMappingNames(DataContainerDirectInfo info, JetObject o) {
		if (o instanceof JetRptChartPlatform) {
			JetRptChartPlatform chart = (JetRptChartPlatform) o;
			info.getSpecialDealObjInstNames().add(chart.getInstName());
			addChartNames(info, chart.runtimeCategory.get());
			addChartNames(info, chart.runtimeSeries.get());
			addChartNames(info, chart.runtimeMotion.get());
			addChartNames(info, chart.runtimeValue.get());
		}
		for (int i = 0; i < COLUMN_PROPS.length; i++) {
			JetProperty p = o.nameToProperty(COLUMN_PROPS[i]);
			Object v = p == null ? null : p.getObject();
			if (v instanceof String)
				addDesc(info, (String) v, o, COLUMN_PROPS[i]);
		}
		if (o instanceof JetRptGroupPanel) {
			JetRptGroupPanel g = (JetRptGroupPanel) o;
			if (g.groupBy.get() == null)
				addDesc(info, g.sNGroupBy, o, "GroupBy");
			Vector sortBy = g.sortBy.get();
			for (int i = 0; sortBy != null && i < sortBy.size(); i++)
				addDesc(info, String.valueOf(sortBy.get(i)), o, "SortBy");
		}
		if (o instanceof JetRptCTAggInfo)
			addDesc(info, ((JetRptCTAggInfo) o).getBasedField(), o, "RelativeField");
		Vector children = o.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.get(i);
			if (!(child instanceof JetRptDataContainer))
				collectMappingNames(info, child);
		}
	}

	private static void addChartNames(DataContainerDirectInfo info, Vector names) {
		for (int i = 0; names != null && i < names.size(); i++) {
			String n = String.valueOf(names.get(i)).trim();
			if (n.length() > 0)
				info.addMappingNamesInChart(n.toUpperCase());
		}
	}

	private static void addDesc(DataContainerDirectInfo info, String name, JetObject o, String propName) {
		if (name == null || name.trim().length() == 0)
			return;
		String key = name.trim().toUpperCase();
		Vector descs = (Vector) info.getMappingNameDescs().get(key);
		if (descs == null)
			info.getMappingNameDescs().put(key, descs = new Vector());
		MappingNamesourceDesc desc = new MappingNamesourceDesc();
		desc.setObjInstName(o.getInstName());
		desc.setPropName(propName);
		descs.add(desc);
	}
}
