// Stand-in for the report engine's parameter form environment: the parameters of a report set holding a parameter
// form: the catalog's parameter descriptions, and per report the parameters its data sets' queries use.
package jet.rptservice.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

public class ParameterFormEnvImpl implements ReportSetParameterEnv {
	private final JetUUniverse universe;
	private final JetRptReportSet reportSet;
	private final EngineEnv engineEnv;
	private final JDataService dataService;
	private final CatalogKey catalogKey;
	private final Hashtable paramDescs;
	private List blNodes = new ArrayList();

	public ParameterFormEnvImpl(JetUUniverse universe, JetRptReportSet reportSet, EngineEnv engineEnv,
			JDataService dataService, CatalogKey catalogKey) {
		this.universe = universe;
		this.reportSet = reportSet;
		this.engineEnv = engineEnv;
		this.dataService = dataService;
		this.catalogKey = catalogKey;
		this.paramDescs = universe == null ? new Hashtable() : universe.getParamDescs();
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public EngineEnv getEngineEnv() {
		return engineEnv;
	}

	public JDataService getDataService() {
		return dataService;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	/** The business nodes the env was last updated with (ExternalBLNodeInfos). */
	public List getBLNodes() {
		return blNodes;
	}

	public String[] getReportNames() {
		return reportSet.getAllReportsName();
	}

	public Hashtable getParamDescs() {
		return paramDescs;
	}

	/** The parameters (upper case) the queries of the data sets of the report's data containers use. */
	public Collection getReportParamNames(String reportName) {
		Set names = new LinkedHashSet();
		JetRptReport report = reportSet.getReport(reportName);
		if (report == null || universe == null)
			return new ArrayList(names);
		TreeIterater it = new TreeIterater(report, true);
		for (Object o = it.next(); o != null; o = it.next()) {
			if (!(o instanceof JetRptDataContainer))
				continue;
			String dsName = ((JetRptDataContainer) o).getDataSetName();
			JetRptDataSet ds = dsName == null ? null : reportSet.getDataSet(dsName);
			JetUQueriable q = ds == null ? null : universe.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
			if (q == null)
				continue;
			for (Iterator p = q.getParameterNames().iterator(); p.hasNext();) {
				String name = String.valueOf(p.next()).toUpperCase();
				if (paramDescs.containsKey(name))
					names.add(name);
			}
		}
		return new ArrayList(names);
	}

	public void update(ReportSetParameterEnvInfo info) {
		blNodes = info.getBLNodes();
	}

	public void close() {
		paramDescs.clear();
		blNodes = new ArrayList();
	}
}
