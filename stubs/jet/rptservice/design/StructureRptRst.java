// Stand-in for the report engine's report view result: the components of one report view an action changed.
package jet.rptservice.design;

import java.util.LinkedHashMap;
import java.util.Map;

import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;

public class StructureRptRst implements SReportActionResult {

	private final String reportName;
	private final String viewName;
	private final Map<KeyCompActRst, StructureCompRst> compRsts = new LinkedHashMap<KeyCompActRst, StructureCompRst>();

	public StructureRptRst(String reportName, String viewName, StructureCompRst[] rsts) {
		this.reportName = reportName;
		this.viewName = viewName;
		if (rsts != null)
			for (StructureCompRst r : rsts)
				putCompRst(r);
	}

	public String getReportName() {
		return reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public StructureCompRst[] getCompRsts() {
		return compRsts.isEmpty() ? null : compRsts.values().toArray(new StructureCompRst[0]);
	}

	public SComponentActionResult[] getComponentResults() {
		return getCompRsts();
	}

	public StructureCompRst getCompRst(KeyCompActRst key) {
		return compRsts.get(key);
	}

	/** Adds the result, replacing the one of the same component and operation. */
	public void putCompRst(StructureCompRst rst) {
		compRsts.put(new KeyCompActRst(rst.getComponentName(), rst.getOperation()), rst);
	}

	public String toString() {
		return "Report[" + reportName + "/" + viewName + ", " + compRsts.values() + "]";
	}
}
