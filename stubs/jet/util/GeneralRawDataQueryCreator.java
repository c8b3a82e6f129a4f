// Stand-in for the report engine's raw data query creator: builds the raw data query (catalog query, the columns
// it maps, report formulas, parameter values, formulas, special fields) a conditional control reads its rows from.
package jet.util;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

public class GeneralRawDataQueryCreator implements RawDataQueryCreator {

	/** The run time data source the host gives for the data source, or null: the catalog connection. */
	protected IDynamicQueryInfo dqInfo;
	protected JetUUniverse unv;
	protected String dataSourceName;
	protected String queryName;
	protected String[] mappingNames;

	public GeneralRawDataQueryCreator(JetUUniverse unv, String dataSourceName, String queryName,
			String[] mappingNames) {
		this.unv = unv;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNames = mappingNames == null ? new String[0] : (String[]) mappingNames.clone();
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String[] getMappingNames() {
		return (String[]) mappingNames.clone();
	}

	/**
	 * @return the raw data query: on the host's run time data source when there is one (a dynamic query), else on
	 *         the catalog query; mapping the columns, with the report formulas, parameter values, formulas and
	 *         special fields of this creator.
	 */
	public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey)
			throws DSException, JRScheduleException, InvalidParameterException, SQLException {
		JRawDataQuery query;
		DataDescription dd = dqInfo == null ? null : dataDescription(dqInfo, catalogKey);
		if (dd != null) {
			JDynamicQuery dq = factory.createDynammicQuery();
			dq.setDataDescription(dd);
			dq.setCatalogKey(catalogKey);
			query = dq;
		} else {
			query = factory.createDataSourceQuery(catalogKey);
		}
		query.setDataSourceName(dataSourceName);
		query.setQueryName(queryName);
		query.setMappingNames(getMappingNames());
		Hashtable reportFormulas = getReportFormulas();
		if (reportFormulas != null && !reportFormulas.isEmpty())
			query.setReportFormulas(reportFormulas);
		query.setParameterValues(getParamValues());
		JavaFormula jf = getJavaFormula();
		if (jf instanceof JavaFormulaContainer) {
			query.setJavaFormula((JavaFormulaContainer) jf);
		} else if (jf != null) {
			JavaFormulaContainer c = new JavaFormulaContainer();
			c.addJavaFormula(jf);
			query.setJavaFormula(c);
		}
		query.setSpecialFields(getSpecialFields());
		return query;
	}

	private DataDescription dataDescription(IDynamicQueryInfo ids, CatalogKey key) throws DSException, SQLException {
		switch (ids.getQueryType()) {
		case 1:
			return DataDescription.create(ids.getResultSet(), key, dataSourceName, queryName,
					ids.getBindInfo() != null ? ids.getBindInfo()
							: DataTools.getMappingNameBindInfos(ids.getResultSet(), mappingNames, unv, dataSourceName,
									queryName));
		case 2:
			return DataDescription.create(ids.getExternalQueryRunner(), key, dataSourceName, queryName);
		case 3:
			return DataDescription.create(ids.getConnection(), key, dataSourceName, queryName, null, null, null);
		case 4:
			DataDescription d = DataTools.genDataDescription(unv, dataSourceName, ids.getJdbcDriver(), ids.getUrl(),
					ids.getUserId(), ids.getPassword());
			return DataDescription.create(d.getJdbcDriver(), d.getUrl(), d.getUser(), d.getPassword(), key,
					dataSourceName, queryName, null, null, null);
		case 6:
			if (ids.getResultSetProvider() == null)
				return null;
			return DataDescription.create(ids.getResultSetProvider().getResultSet(), key, dataSourceName, queryName,
					DataTools.getMappingNameBindInfos(ids.getResultSetProvider().getBindInfo(),
							ids.getResultSetProvider().getResultSet()));
		default:
			return null;
		}
	}

	/** @return the report's own formulas the query computes (upper-case name -> formula), or null: none. */
	protected Hashtable getReportFormulas() {
		return null;
	}

	/** @return the catalog formulas of the data source. */
	protected JavaFormula getJavaFormula() throws JRScheduleException {
		try {
			return unv.loadJavaFormula(dataSourceName);
		} catch (Exception e) {
			throw new JRScheduleException(e);
		}
	}

	/** @return the catalog parameters with their current values. */
	protected ParameterValueList getParamValues() throws DSException, InvalidParameterException {
		ParameterValueList list = new ParameterValueList();
		Hashtable descs = unv.getParamDescs();
		for (Enumeration e = descs.elements(); e.hasMoreElements();)
			list.addParameterValue((ParamDesc) e.nextElement());
		return list;
	}

	protected SpecialFields getSpecialFields() {
		return new SpecialFields();
	}

	protected boolean isAllConstantFormula(Hashtable reportFormulas) {
		return isAllConstantFormula(unv, dataSourceName, queryName, reportFormulas, mappingNames);
	}

	/**
	 * @return whether every mapping name is a report formula reading no column of the query (then the query
	 *         needs no records of its own).
	 */
	protected static boolean isAllConstantFormula(JetUUniverse unv, String dataSourceName, String queryName,
			Hashtable reportFormulas, String[] mappingNames) {
		if (mappingNames == null || mappingNames.length == 0 || reportFormulas == null || reportFormulas.isEmpty())
			return false;
		Vector columns = new Vector();
		JetUQueriable q = unv == null ? null : unv.getQueriableByResourceName(dataSourceName, queryName);
		if (q != null) {
			try {
				String[] names = q.getColumnNames();
				for (int i = 0; i < names.length; i++)
					columns.add(names[i]);
			} catch (SQLException e) {
				return false;
			}
		}
		for (int i = 0; i < mappingNames.length; i++) {
			Object f = reportFormulas.get(mappingNames[i].toUpperCase());
			if (!(f instanceof JetUFormulaInterface))
				return false;
			String expression = ((JetUFormulaInterface) f).getExpression();
			for (int c = 0; expression != null && c < columns.size(); c++)
				if (Pattern.compile("(?i)\\b" + Pattern.quote((String) columns.get(c)) + "\\b").matcher(expression)
						.find())
					return false;
		}
		return true;
	}
}
