// Stand-in for the report engine's calculation tool of a container's formulas: when some report formula is
// computed record by record (not a constant), an iterative query over the raw query's records is needed; it
// is built with the raw query's data source, query, columns, filters, option and parameter values, and selects
// those formulas as extra columns.
package jet.rptservice.engine.accessor.group;

import java.util.Enumeration;
import java.util.Hashtable;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class CalculationTool {

	private final JRawDataQuery rawQuery;
	private final QueryManager queryManager;
	private final HashVector formulas;
	private final Hashtable params;
	private final JavaFormulaContainer formulaContainer;
	private final JetUUniverse universe;
	private final String dataSourceName;
	private final String queryName;

	public CalculationTool(JRawDataQuery rawQuery, QueryManager queryManager, HashVector formulas, Hashtable params,
			JavaFormulaContainer formulaContainer, JetUUniverse universe, String dataSourceName, String queryName) {
		this.rawQuery = rawQuery;
		this.queryManager = queryManager;
		this.formulas = formulas;
		this.params = params;
		this.formulaContainer = formulaContainer;
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/** @return whether a formula is computed record by record (a non-constant one). */
	public boolean needBuildIterativeQuery() {
		if (formulas == null)
			return false;
		for (Enumeration e = formulas.elements(); e.hasMoreElements();) {
			Object f = e.nextElement();
			if (f instanceof JetRptFormula && !((JetRptFormula) f).isConstant())
				return true;
		}
		return false;
	}

	/** @return an iterative query over the raw query's records (same data source, query, columns, filters, option). */
	public JIterativeQuery createIterativeQuery(CatalogKey catalogKey) {
		JIterativeQuery q = queryManager.getQueryFactory().createIterativeQuery();
		q.setCatalogKey(catalogKey);
		q.setDataSourceName(dataSourceName);
		q.setQueryName(queryName);
		java.util.List names = new java.util.ArrayList();
		if (rawQuery != null) {
			if (rawQuery.getMappingNames() != null)
				names.addAll(java.util.Arrays.asList(rawQuery.getMappingNames()));
			q.setFilters(rawQuery.getFilters());
			q.setOption(rawQuery.getOption());
			q.setParameterValues(rawQuery.getParameterValues());
		}
		Hashtable sources = new Hashtable();
		for (Enumeration e = formulas.elements(); e.hasMoreElements();) { // the record-by-record formulas it computes
			Object f = e.nextElement();
			if (!(f instanceof JetRptFormula) || ((JetRptFormula) f).isConstant())
				continue;
			String name = ((JetRptFormula) f).getName().toUpperCase();
			if (!names.contains(name))
				names.add(name);
			if (((JetRptFormula) f).getSource() != null)
				sources.put(name, ((JetRptFormula) f).getSource());
		}
		q.setMappingNames((String[]) names.toArray(new String[0]));
		if (!sources.isEmpty())
			q.setReportFormulas(sources);
		return q;
	}
}
