/*
 * Builds the ReportSetParameterEnv of an opened report set. Both factory methods end in the
 * private ReportSetParameterEnvImpl. It takes the parameter description table from the universe
 * once, at construction. Afterwards it answers, for each report, which described parameters the
 * queries of that report's data sets use. close empties that table in place and drops the business
 * nodes, so the env should not be queried after close.
 */
package jet.rptservice.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Creates the parameter environment of an opened report set: the catalog's parameters, and for each report
 * the parameters the queries of its data sets use.
 */
public class ParameterEnvFactory {

	/**
	 * The private constructor stops instances being made; the class offers only static factories.
	 */
	private ParameterEnvFactory() {
	}

	/**
	 * Same as the seven-argument form, with no external business nodes.
	 */
	public static ReportSetParameterEnv createParameterEnv(JetUUniverse universe, RptSetDirectInfo rptSetInfo,
			String[] reportNames, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey) {
		return createParameterEnv(universe, rptSetInfo, reportNames, engineEnv, dataService, catalogKey, null);
	}

	/**
	 * @param externalBLNodeInfos the business nodes of the filter controls around the report set (a
	 *                            dashboard's), or null
	 */
	public static ReportSetParameterEnv createParameterEnv(JetUUniverse universe, RptSetDirectInfo rptSetInfo,
			String[] reportNames, EngineEnv engineEnv, JDataService dataService, CatalogKey catalogKey,
			List externalBLNodeInfos) {
		return new ReportSetParameterEnvImpl(universe, rptSetInfo, reportNames, externalBLNodeInfos);
	}

	private static final class ReportSetParameterEnvImpl implements ReportSetParameterEnv {

		private final JetUUniverse universe;

		private final RptSetDirectInfo rptSetInfo;

		private final String[] reportNames;

		/**
		 * Not final, because update replaces it and close sets it to null.
		 */
		private List externalBLNodeInfos;

		/**
		 * The universe's table itself, or a new empty table when there is no universe. close
		 * clears it in place, which also empties it for any other holder of the same table object.
		 */
		private Hashtable paramDescs;

		ReportSetParameterEnvImpl(JetUUniverse universe, RptSetDirectInfo rptSetInfo, String[] reportNames,
				List externalBLNodeInfos) {
			this.universe = universe;
			this.rptSetInfo = rptSetInfo;
			// A null array of names means every report that rptSetInfo lists for the set.
			this.reportNames = reportNames == null ? rptSetInfo.getReportNames() : reportNames;
			this.externalBLNodeInfos = externalBLNodeInfos;
			this.paramDescs = universe == null ? new Hashtable() : universe.getParamDescs();
		}

		public String[] getReportNames() {
			return reportNames;
		}

		public Hashtable getParamDescs() {
			return paramDescs;
		}

		public Collection getReportParamNames(String reportName) {
			// The LinkedHashSet drops names used by more than one query and keeps the order they
			// are first met. For example, queries using [p_year, P_Region] and [P_YEAR] give
			// [P_YEAR, P_REGION] when both have descriptions.
			Set names = new LinkedHashSet();
			// With no universe no query can be looked up, so the result is an empty list.
			if (universe == null)
				return new ArrayList(names);
			String[] dataSetNames;
			try {
				dataSetNames = rptSetInfo.getUsedDataSetNames(new String[] { reportName });
			} catch (JRTemplateParseException e) {
				// The checked parse failure is rethrown unchecked, with the original as cause,
				// because the interface method declares no exceptions.
				throw new IllegalStateException("Cannot read the data sets of report " + reportName, e);
			}
			JetRptReportSet reportSet = rptSetInfo.getReportSet();
			// A null array from getUsedDataSetNames counts as no data sets.
			for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
				JetRptDataSet dataSet = reportSet.getDataSet(dataSetNames[i]);
				// Data sets not found in the report set, or without a query name, add nothing.
				if (dataSet == null || dataSet.getQueryName() == null)
					continue;
				JetUQueriable query = universe.getQueriableByResourceName(dataSet.getDataSourceName(),
						dataSet.getQueryName());
				if (query == null)
					continue;
				for (Iterator it = query.getParameterNames().iterator(); it.hasNext();) {
					// Names are upper-cased to match the keys of the description table, and only
					// names that have a description are kept. String.valueOf turns a null name
					// into "NULL".
					String name = String.valueOf(it.next()).toUpperCase();
					if (paramDescs.containsKey(name))
						names.add(name);
				}
			}
			// A new list on each call, so a caller may change it without touching the env.
			return new ArrayList(names);
		}

		public void update(ReportSetParameterEnvInfo info) {
			// Only the business nodes change; the description table is left as it was.
			externalBLNodeInfos = info.getBLNodes();
		}

		public void close() {
			paramDescs.clear();
			externalBLNodeInfos = null;
		}
	}
}
