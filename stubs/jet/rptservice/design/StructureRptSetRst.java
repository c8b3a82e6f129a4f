// Stand-in for the report engine's report set result: the data sets and report views an action changed; it also
// gives the data side's form of it (ReportSetActionResult) that the engine schedules queries from.
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.List;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.infocenter.InfoCenterProvider;

public class StructureRptSetRst implements SRptSetActionResult {

	private final StructureDataSetRst[] dataSetRsts;
	private final List<StructureRptRst> rptRsts = new ArrayList<StructureRptRst>();
	private ReportSetActionResult merged;

	public StructureRptSetRst(StructureDataSetRst[] dataSetRsts, StructureRptRst[] rptRsts) {
		this.dataSetRsts = dataSetRsts;
		if (rptRsts != null)
			for (StructureRptRst r : rptRsts)
				this.rptRsts.add(r);
	}

	public StructureDataSetRst[] getDataSetRsts() {
		return dataSetRsts;
	}

	public StructureRptRst[] getRptRsts() {
		return rptRsts.isEmpty() ? null : rptRsts.toArray(new StructureRptRst[0]);
	}

	/**
	 * @return the report views changed: those of the action, with the data containers the merged data side's result
	 * adds (those whose data sets changed); none is an empty array
	 */
	public SReportActionResult[] getReportResults() {
		List<StructureRptRst> all = new ArrayList<StructureRptRst>();
		for (StructureRptRst r : rptRsts) {
			StructureRptRst copy = new StructureRptRst(r.getReportName(), r.getViewName(), r.getCompRsts());
			all.add(copy);
		}
		ReportActionResult[] reports = merged == null ? null : merged.getReportActionResults();
		if (reports != null)
			for (ReportActionResult report : reports) {
				StructureRptRst target = null;
				for (StructureRptRst r : all)
					if (r.getReportName().equals(report.getReportName())
							&& (r.getViewName() == null || r.getViewName().equals(report.getViewName())))
						target = r;
				if (target == null) {
					target = new StructureRptRst(report.getReportName(), report.getViewName(), null);
					all.add(target);
				}
				DataContainerActionResult[] dcs = report.getDataContainerActionResults();
				if (dcs != null)
					for (DataContainerActionResult dc : dcs)
						if (target.getCompRst(new KeyCompActRst(dc.getObjectName(), dc.getOperation())) == null)
							target.putCompRst(new StructureCompRst(dc.getObjectName(), null, dc.getOperation(),
									dc.getDataLevel(), true, dc.isDatableDataContainer(), dc.isBody()));
			}
		return all.toArray(new StructureRptRst[0]);
	}

	public StructureRptRst getRptRst(String rptName, String viewName) {
		for (StructureRptRst r : rptRsts)
			if (r.getReportName().equals(rptName) && (viewName == null || viewName.equals(r.getViewName())))
				return r;
		return null;
	}

	public void putRptRst(StructureRptRst rst) {
		StructureRptRst old = getRptRst(rst.getReportName(), rst.getViewName());
		if (old != null)
			rptRsts.remove(old);
		rptRsts.add(rst);
	}

	/** Keeps the data side's result computed for this one (it is what getReportSetActionResult gives then). */
	public void merge(ReportSetActionResult result) {
		this.merged = result;
	}

	/** @return the merged data side's result, else one built from the data sets and data container components. */
	public ReportSetActionResult getReportSetActionResult(InfoCenterProvider provider) {
		if (merged != null)
			return merged;
		DataSetActionResult[] ds = null;
		if (dataSetRsts != null) {
			ds = new DataSetActionResult[dataSetRsts.length];
			for (int i = 0; i < ds.length; i++)
				ds[i] = new DataSetActionResult(dataSetRsts[i].getDataSetName(), dataSetRsts[i].getOperation(), dataSetRsts[i].getDataLevel());
		}
		List<ReportActionResult> reports = new ArrayList<ReportActionResult>();
		for (StructureRptRst r : rptRsts) {
			List<DataContainerActionResult> dcs = new ArrayList<DataContainerActionResult>();
			StructureCompRst[] comps = r.getCompRsts();
			if (comps != null)
				for (StructureCompRst c : comps)
					if (c.isDataContainer())
						dcs.add(new DataContainerActionResult(c.getComponentName(), c.getOperation(), c.getLevel(), c.isDatableDataContainer(), c.isBody()));
			reports.add(new ReportActionResult(r.getReportName(), r.getViewName(), dcs.toArray(new DataContainerActionResult[0])));
		}
		return new ReportSetActionResult(ds, reports.isEmpty() ? null : reports.toArray(new ReportActionResult[0]));
	}

	public String toString() {
		return "StructureRptSetRst[" + (dataSetRsts == null ? "[]" : java.util.Arrays.toString(dataSetRsts)) + ", " + rptRsts + "]";
	}
}
