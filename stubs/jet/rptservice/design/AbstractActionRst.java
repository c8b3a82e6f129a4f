// Stand-in for the report engine's result of a structure action: the objects the action changed (ActionResultInfo),
// the data side's result (ReportSetActionResult: data sets and data containers to rebuild) and, from both, the
// report set result given back to the caller (StructureRptSetRst).
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;

public class AbstractActionRst {

	protected List oriActionResultInfos = new ArrayList();
	protected ReportSetActionResult rptSetActionResult;
	protected String fromRptName;
	protected String fromViewName;
	protected InfoCenterProvider sourceInfoProvider;

	/** From the objects an action changed: the data containers and data sets among them are handed to the
	 * executor, which adds what its refreshed data sets need (genFinalActionResults). */
	public AbstractActionRst(List infos, AbstractActionExecutor executor, String fromRptName, String fromViewName,
			JetRptReport fromReport, DataContainerNode linkNode, Map condCtrlLinkUUnvFilters, InfoCenterProvider sourceInfoCp)
			throws JRScheduleException {
		this.fromRptName = fromRptName;
		this.fromViewName = fromViewName;
		this.sourceInfoProvider = sourceInfoCp;
		if (infos != null)
			oriActionResultInfos.addAll(infos);
		List dcs = new ArrayList();
		List dss = new ArrayList();
		for (Object o : oriActionResultInfos) {
			ActionResultInfo info = (ActionResultInfo) o;
			JetObject comp = info.getOperatingComponent();
			if (comp instanceof JetRptDataSet)
				dss.add(new DataSetActionResult(comp.getInstName(), info.getOperation(), info.getActionType()));
			else if (isDatableDataContainer(comp))
				dcs.add(new DataContainerActionResult(comp.getInstName(), info.getOperation(), info.getActionType(), true, isBody(comp)));
		}
		DataContainerActionResult[] dcResults = (DataContainerActionResult[]) dcs.toArray(new DataContainerActionResult[0]);
		DataSetActionResult[] dsResults = (DataSetActionResult[]) dss.toArray(new DataSetActionResult[0]);
		ActionResult[] all = executor == null ? null : executor.genFinalActionResults(fromRptName, fromViewName, dcResults, dsResults);
		if (all != null) {
			dcs.clear();
			dss.clear();
			for (ActionResult r : all) {
				if (r instanceof DataContainerActionResult)
					dcs.add(r);
				else if (r instanceof DataSetActionResult)
					dss.add(r);
			}
			dcResults = (DataContainerActionResult[]) dcs.toArray(new DataContainerActionResult[0]);
			dsResults = (DataSetActionResult[]) dss.toArray(new DataSetActionResult[0]);
		}
		rptSetActionResult = build(fromRptName, fromViewName, dcResults, dsResults);
	}

	public AbstractActionRst(String rptName, String viewName, DataContainerActionResult[] datableRsts,
			DataSetActionResult[] containerRsts, InfoCenterProvider sourceInfoProvider) {
		this.fromRptName = rptName;
		this.fromViewName = viewName;
		this.sourceInfoProvider = sourceInfoProvider;
		rptSetActionResult = build(rptName, viewName, withDataSetContainers(rptName, viewName, datableRsts, containerRsts),
				containerRsts);
	}

	/** Adds the data containers of the view whose data set changed: their data is fetched again (level 31). */
	private DataContainerActionResult[] withDataSetContainers(String rptName, String viewName,
			DataContainerActionResult[] dcs, DataSetActionResult[] dss) {
		IReportViewCenter center = sourceInfoProvider == null || dss == null ? null
				: sourceInfoProvider.getReportViewCenter(rptName, viewName);
		if (center == null || center.getOriReportView() == null)
			return dcs;
		List result = new ArrayList();
		if (dcs != null)
			result.addAll(java.util.Arrays.asList(dcs));
		for (Object o : center.getOriReportView().descendantsOfType(JetRptDataContainer.class)) {
			JetRptDataContainer dc = (JetRptDataContainer) o;
			for (DataSetActionResult ds : dss)
				if (dc.getDataSet() != null && dc.getDataSet().getInstName().equals(ds.getObjectName()))
					result.add(new DataContainerActionResult(dc.getInstName(), 3, 31));
		}
		return (DataContainerActionResult[]) result.toArray(new DataContainerActionResult[0]);
	}

	private static ReportSetActionResult build(String rptName, String viewName, DataContainerActionResult[] dcs, DataSetActionResult[] dss) {
		boolean noDc = dcs == null || dcs.length == 0;
		boolean noDs = dss == null || dss.length == 0;
		if (noDc && noDs)
			return null;
		ReportActionResult[] rpts = noDc ? null : new ReportActionResult[] { new ReportActionResult(rptName, viewName, dcs) };
		return new ReportSetActionResult(noDs ? null : dss, rpts);
	}

	public ReportSetActionResult getReportSetActionResult() {
		return rptSetActionResult;
	}

	public List getActionResultInfos() {
		return oriActionResultInfos;
	}

	/** @return the report set result of the changed objects, for the report view of the info center. */
	public StructureRptSetRst getStructureRptSetRst(JetRptReportSet rptSet, IReportViewCenter infoCenter) {
		return genRptSetRst(oriActionResultInfos, infoCenter);
	}

	/** Builds the report set result from ActionResultInfos: data sets become data set results, the other objects
	 * component results of the info center's report view; the data sets of the data side's result are added. */
	protected StructureRptSetRst genRptSetRst(List actionRsts, IReportViewCenter infoCenter) {
		List dataSets = new ArrayList();
		List comps = new ArrayList();
		if (actionRsts != null)
			for (Object o : actionRsts) {
				ActionResultInfo info = (ActionResultInfo) o;
				JetObject comp = info.getOperatingComponent();
				if (comp == null)
					continue;
				if (comp instanceof JetRptDataSet) {
					dataSets.add(new StructureDataSetRst(comp.getInstName(), info.getOperation(), info.getActionType()));
					continue;
				}
				JetObject parent = info.getParentComponent();
				boolean datable = isDatableDataContainer(comp);
				comps.add(new StructureCompRst(comp.getInstName(), parent == null ? null : parent.getInstName(),
						info.getOperation(), info.getActionType(), datable, datable, isBody(comp)));
			}
		if (rptSetActionResult != null && rptSetActionResult.getDataSetActionResults() != null)
			for (DataSetActionResult r : rptSetActionResult.getDataSetActionResults())
				dataSets.add(new StructureDataSetRst(r.getObjectName(), r.getOperation(), r.getDataLevel()));
		String rptName = infoCenter == null ? fromRptName : infoCenter.getRptName();
		String viewName = infoCenter == null ? fromViewName : infoCenter.getViewName();
		StructureRptRst[] rpts = comps.isEmpty() ? null
				: new StructureRptRst[] { new StructureRptRst(rptName, viewName, (StructureCompRst[]) comps.toArray(new StructureCompRst[0])) };
		StructureDataSetRst[] ds = dataSets.isEmpty() ? null : (StructureDataSetRst[]) dataSets.toArray(new StructureDataSetRst[0]);
		return new StructureRptSetRst(ds, rpts);
	}

	/** A data container that binds data: a data container or a report body. */
	protected boolean isDatableDataContainer(JetObject object) {
		return object instanceof JetRptDataContainer || isBody(object);
	}

	protected boolean isBody(JetObject object) {
		return object instanceof JetRptReportBody;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + oriActionResultInfos + ", " + rptSetActionResult + "]";
	}
}
