// Stand-in for the report engine's full parse of a report against its catalog: for each data container, which of
// the columns it maps are query columns or catalog formulas (the query's fields), report formulas, fly measures (of
// a column the query reads; the measures go to the container's formula queue) or parameters,
// their runtime column names, and (second pass) the parameter values its query uses.
package jet.rptservice.util;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportset.JetRptReport;
import jet.rptengine.MappingFldsParseTool;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class ReportTemplateFullParseTool {

	private final JetUUniverse universe;
	private final JetRptReport report;
	private final ReportDirectInfo directInfo;
	private final Hashtable dcNameWithColumnList;
	private final IQueryParameterProvider paramProvider;
	private ReportFullInfo reportFullInfo;
	/** Container name -> the upper-case names of the parameters its query and objects use. */
	private final Hashtable usedParams = new Hashtable();

	/**
	 * @param dcNameWithColumnList filled by the parse: container name -> Vector of the query columns it reads
	 * @param paramProvider        gives the parameters a query uses (a QueryParameterProvider or its cache), or null:
	 *                             those its SQL names
	 */
	public ReportTemplateFullParseTool(JetUUniverse universe, JetRptReport report, ReportDirectInfo directInfo,
			Hashtable dcNameWithColumnList, IQueryParameterProvider paramProvider) {
		this.universe = universe;
		this.report = report;
		this.directInfo = directInfo;
		this.dcNameWithColumnList = dcNameWithColumnList == null ? new Hashtable() : dcNameWithColumnList;
		this.paramProvider = paramProvider;
	}

	/** First pass: sorts each container's mapping names into query fields, report formulas and parameters. */
	public void fullParseOne() throws JRScheduleException {
		if (report == null || directInfo == null)
			throw new JRScheduleException("No report to parse");
		ReportFullInfo full = new ReportFullInfo(directInfo);
		String[] names = directInfo.getAllDataContainerName();
		for (int i = 0; i < names.length; i++) {
			DataContainerDirectInfo d = directInfo.getContainerDirectInfo(names[i]);
			DataContainerFullInfo f = new DataContainerFullInfo(names[i]);
			Hashtable dbFields = new Hashtable();
			HashVector formulas = new HashVector();
			Vector params = new Vector();
			RptFormulaContainer container = new RptFormulaContainer(formulas);
			if (d != null && d.getDataSourceName() != null && d.getQueryName() != null)
				parseContainer(d, f, dbFields, formulas, params, container);
			f.setParseEngine(new MappingFldsParseTool(dbFields, new Hashtable(), container));
			usedParams.put(names[i], params);
			full.setContainerFullInfo(names[i], f);
		}
		reportFullInfo = full;
	}

	private void parseContainer(DataContainerDirectInfo d, DataContainerFullInfo f, Hashtable dbFields,
			HashVector formulas, Vector params, RptFormulaContainer container) throws JRScheduleException {
		String ds = d.getDataSourceName(), q = d.getQueryName();
		JetUQueriable query = universe == null ? null : universe.getQueriableByResourceName(ds, q);
		if (query == null)
			throw new JRScheduleException("No query " + q + " of data source " + ds + " in the catalog for "
					+ d.getInstName());
		Vector columns = new Vector();
		Vector all = d.getAllMappingNames();
		for (int i = 0; i < all.size(); i++) {
			String mapped = ((String) all.get(i)).toUpperCase(), name = mapped;
			JetRptFlyMeasure measure = flyMeasure(ds, q, name);
			if (measure != null) { // a fly measure: the query reads the column it aggregates, its summaries use it
				container.addFlyFormula(name, measure);
				name = measure.getRefMappingName().toUpperCase();
			}
			JetRptFormula rf = reportFormula(ds, name);
			DbColDesc desc = rf != null ? null : universe.getSQLType(ds, q, name);
			JetRptFlyFormula fly = rf != null || desc != null ? null : flyFormula(ds, q, name);
			if (fly != null) { // a fly formula: a report formula the query selects as an extra column
				JetUFormula uf = fly.getJetUFormula();
				rf = uf.createNewJetRptFmlInstance();
				try {
					DbColDesc[] fd = universe.formulaColumns(query, new JetUFormula[] { uf });
					rf.setColDesc(fd[fd.length - 1]);
				} catch (SQLException e) {
					throw new JRScheduleException(e);
				}
				container.addFlyFormula(name, uf);
			}
			if (rf != null) {
				formulas.put(name, rf);
			} else if (desc != null) {
				dbFields.put(name, desc);
				ReportTools.addMappingNames(columns, name);
			} else if (universe.getParameter(name) != null) {
				if (!params.contains(name))
					params.add(name);
				continue;
			} else {
				throw new JRScheduleException("Column " + name + " of " + d.getInstName() + " is not in query " + q
						+ " of data source " + ds);
			}
			if (!f.getMappingFlds().contains(name))
				f.getMappingFlds().add(name);
			f.addUsedRuntimeColumnName(name);
			Vector descs = (Vector) d.getMappingNameDescs().get(mapped);
			for (int k = 0; descs != null && k < descs.size(); k++)
				f.getSourceDescToRuntimeColName().put((MappingNamesourceDesc) descs.get(k), mapped);
		}
		String[] queryParams = queryParamNames(ds, q);
		for (int i = 0; i < queryParams.length; i++)
			if (!params.contains(queryParams[i].toUpperCase()))
				params.add(queryParams[i].toUpperCase());
		bindCharts(d, f);
		dcNameWithColumnList.put(d.getInstName(), columns);
	}

	/** The runtime columns of the charts of the container: their category, series, motion and value columns. */
	private void bindCharts(DataContainerDirectInfo d, DataContainerFullInfo f) {
		Vector insts = d.getSpecialDealObjInstNames();
		for (int i = 0; i < insts.size(); i++) {
			JetObject o = report.nameToObject((String) insts.get(i));
			if (!(o instanceof JetRptChartPlatform))
				continue;
			JetRptChartPlatform chart = (JetRptChartPlatform) o;
			String key = chart.getInstName() + DataContainerDirectInfo.strDelim;
			putFirst(f, key + DataContainerDirectInfo.CHART_CATEGORY_NAME, chart.runtimeCategory.get());
			putFirst(f, key + DataContainerDirectInfo.CHART_SERIES_NAME, chart.runtimeSeries.get());
			putFirst(f, key + DataContainerDirectInfo.CHART_MOTION_NAME, chart.runtimeMotion.get());
			Vector values = chart.runtimeValue.get();
			if (values != null && !values.isEmpty()) {
				Vector upper = new Vector();
				for (int k = 0; k < values.size(); k++)
					upper.add(String.valueOf(values.get(k)).toUpperCase());
				f.getSpeKeyToRuntimeColNames().put(key + DataContainerDirectInfo.CHART_VALUE, upper);
			}
		}
	}

	private static void putFirst(DataContainerFullInfo f, String key, Vector names) {
		if (names != null && !names.isEmpty() && names.get(0) != null)
			f.getSpeKeyToRuntimeColNames().put(key, String.valueOf(names.get(0)).toUpperCase());
	}

	/** @return the report's fly formula whose column is this name, for the data source and query, or null. */
	private JetRptFlyFormula flyFormula(String dataSourceName, String queryName, String name) {
		Vector fs = report.descendantsOfType(JetRptFlyFormula.class);
		for (int i = 0; i < fs.size(); i++) {
			JetRptFlyFormula fly = (JetRptFlyFormula) fs.get(i);
			String ds = fly.getPropString("DataSourceName"), q = fly.getPropString("QueryName");
			if (fly.getMappingName().equalsIgnoreCase(name) && (ds == null || ds.equals(dataSourceName))
					&& (q == null || q.equals(queryName)))
				return fly;
		}
		return null;
	}

	/** @return the report's fly measure (of a column) whose column is this name, for the data source and query, or null. */
	private JetRptFlyMeasure flyMeasure(String dataSourceName, String queryName, String name) {
		Vector ms = report.descendantsOfType(JetRptFlyMeasure.class);
		for (int i = 0; i < ms.size(); i++) {
			JetRptFlyMeasure m = (JetRptFlyMeasure) ms.get(i);
			String ds = m.getPropString("DataSourceName"), q = m.getPropString("QueryName");
			if (m.getMappingName().equalsIgnoreCase(name) && m.getRefMappingName() != null
					&& (ds == null || ds.equals(dataSourceName)) && (q == null || q.equals(queryName)))
				return m;
		}
		return null;
	}

	/** @return the report's formula of this name for the data source (its user formula set), or null. */
	private JetRptFormula reportFormula(String dataSourceName, String name) {
		JetRptReportUFormulaSet set = report.getUFormulaSet(dataSourceName);
		if (set == null)
			return null;
		Vector fs = set.childrenOfType(JetRptFormula.class);
		for (int i = 0; i < fs.size(); i++)
			if (((JetRptFormula) fs.get(i)).getName().equalsIgnoreCase(name))
				return (JetRptFormula) fs.get(i);
		return null;
	}

	private String[] queryParamNames(String ds, String q) throws JRScheduleException {
		try {
			if (paramProvider instanceof MemoryCacheQueryParameterProvider)
				return ((MemoryCacheQueryParameterProvider) paramProvider).getQueryParamNames(universe, ds, q);
			if (paramProvider instanceof QueryParameterProvider)
				return ((QueryParameterProvider) paramProvider).getQueryParamNames(universe, ds, q);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		List names = universe.getQueriableByResourceName(ds, q).getParameterNames();
		String[] result = new String[names.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = String.valueOf(names.get(i));
		return result;
	}

	/**
	 * Second pass: the values of the parameters each container uses, from the given ones (name -> ParamDesc, any
	 * case), else the catalog's defaults.
	 */
	public void fullParseTwo(Hashtable params) throws JRScheduleException {
		if (reportFullInfo == null)
			fullParseOne();
		Hashtable defaults = universe == null ? new Hashtable() : universe.getParamDescs();
		for (Enumeration e = usedParams.keys(); e.hasMoreElements();) {
			String dc = (String) e.nextElement();
			DataContainerFullInfo f = reportFullInfo.getContainerFullInfo(dc);
			Hashtable buff = f.getParamBuff();
			buff.clear();
			Vector names = (Vector) usedParams.get(dc);
			for (int i = 0; i < names.size(); i++) {
				String name = (String) names.get(i);
				Object pd = lookup(params, name);
				if (pd == null)
					pd = defaults.get(name);
				if (pd instanceof ParamDesc)
					buff.put(name, pd);
				else if (universe != null && universe.getParameter(name) != null)
					buff.put(name, ((JetUParameter) universe.getParameter(name)).toParamDesc());
			}
		}
	}

	private static Object lookup(Hashtable params, String name) {
		if (params == null)
			return null;
		Object v = params.get(name);
		if (v != null)
			return v;
		for (Iterator i = params.keySet().iterator(); i.hasNext();) {
			Object k = i.next();
			if (String.valueOf(k).equalsIgnoreCase(name))
				return params.get(k);
		}
		return null;
	}

	public ReportFullInfo getreportFullInfo() {
		return reportFullInfo;
	}

	/**
	 * @return the table with each instance name (value) replaced by the object of that name in the container (the
	 *         container itself for its own name); names not found are left out
	 */
	public static Hashtable converInstanceNameToRptObject(Hashtable instNames, JetRptDataContainer container) {
		Hashtable result = new Hashtable();
		if (instNames == null || container == null)
			return result;
		for (Iterator i = instNames.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			Object v = instNames.get(key);
			String name = v == null ? null : String.valueOf(v);
			JetObject o = name == null ? null
					: name.equals(container.getInstName()) ? container : container.nameToObject(name);
			if (o != null)
				result.put(key, o);
		}
		return result;
	}
}
