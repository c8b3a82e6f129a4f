// Stand-in for the report engine's data set logic: the business logic of a data set's query (the catalog's
// query, run for its columns) and the parameters its query uses.
package jet.reportLogic.objectLogic;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSystemField;
import jet.reportset.JetRptReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.ReportFormat;

public class DataSetLogic extends BasicComponentLogic {

	private static JetUUniverse universeOf(DataSet ds) {
		JetObject set = ds instanceof JetObject ? ((JetObject) ds).ancestorOfType(JetRptReportSet.class) : null;
		return set == null ? null : ((JetRptReportSet) set).getUniverse();
	}

	private static JetUQueriable query(JetUUniverse u, String dataSourceName, String queryName) {
		JetUQueriable q = u == null ? null : u.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new IllegalArgumentException("no query " + queryName + " on connection " + dataSourceName + " in the catalog");
		return q;
	}

	/** @return the business view of the query: the stand-in catalog's business logic of the query itself. */
	public JBusinessLogic getBusinessView(JetUUniverse u, String dataSourceName, String queryName) {
		return new JBusinessLogic(query(u, dataSourceName, queryName));
	}

	public JBusinessLogic getBusinessLogic(DataSet ds) {
		return getBusinessView(universeOf(ds), ds.getDataSourceName(), ds.getQueryName());
	}

	/** @return the catalog parameters the data set's query uses, by name (their current values). */
	public Hashtable getParametersInDataset(DataSet ds, boolean upperCase) {
		Hashtable result = new Hashtable();
		JetUUniverse u = universeOf(ds);
		JetUQueriable q = u == null ? null : u.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		if (q == null)
			return result;
		for (Iterator i = q.getParameterNames().iterator(); i.hasNext();) {
			String name = (String) i.next();
			JetUParameter p = u.getParameter(name);
			String value = p == null ? null : p.getValue();
			result.put(upperCase ? name.toUpperCase() : name, value == null ? "" : value);
		}
		return result;
	}

	/** @return the field shows a business view column (prop "BLColumnName") rather than a query column. */
	public boolean isFromBl(JetObject field) {
		return field.getPropString("BLColumnName") != null;
	}

	/** @return the formats offered for the values of the resource (prop "SqlType", a parameter's type), as
	 *  aggregated by the function (a count is an integer). */
	public Object getDataFormat(JetUResourceEntity resource, String aggFunction) {
		int sqlType = resource instanceof JetUParameter ? ((JetUParameter) resource).getSqlType()
				: resource == null ? Types.VARCHAR : resource.getPropInt("SqlType", Types.VARCHAR);
		int precision = resource == null ? 0 : resource.getPropInt("Precision", 0);
		if (aggFunction != null && aggFunction.toLowerCase().startsWith("count"))
			sqlType = Types.INTEGER;
		return ReportFormat.getMoreFormat(sqlType, precision);
	}

	/** @return the SQL type of the values of a function over values of a type: counts are integers, sums and
	 *  averages numbers, the others (min, max ...) of the type itself. */
	public int getFuncSqlType(String function, int sqlType) {
		String f = function == null ? "" : function.toLowerCase();
		if (f.startsWith("count") || f.startsWith("distinctcount"))
			return Types.INTEGER;
		if (f.startsWith("sum") || f.startsWith("avg") || f.startsWith("average") || f.startsWith("stddev")
				|| f.startsWith("var"))
			return Types.DOUBLE;
		return sqlType;
	}

	private int sqlType(JetUResourceEntity resource, String aggFunction) {
		int sqlType = resource instanceof JetUParameter ? ((JetUParameter) resource).getSqlType()
				: resource == null ? Types.VARCHAR : resource.getPropInt("SqlType", Types.VARCHAR);
		return aggFunction == null ? sqlType : getFuncSqlType(aggFunction, sqlType);
	}

	private static boolean isNumber(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
		case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/** @return the default format pattern of the values of the resource (aggregated by the function), or null. */
	public String getDefaultFormat(JetUResourceEntity resource, String aggFunction) {
		return com.mirevo.datatypes.DataTypeUtils.getDefaultFormat(sqlType(resource, aggFunction));
	}

	/** @return the default vertical alignment of the values: centered. */
	public String getDefaultVAlignment(JetUResourceEntity resource, String aggFunction) {
		return "Center";
	}

	/** @return the default horizontal alignment of the values: numbers right, the others left. */
	public String getDefaultHAlignment(JetUResourceEntity resource, String aggFunction) {
		return isNumber(sqlType(resource, aggFunction)) ? "Right" : "Left";
	}

	/** @return the SQL type of the column the group name field's group groups by (VARCHAR when unknown). */
	public int getDataSqlTypeForGroupName(JetUUniverse universe, JetRptReport report, JetRptSystemField field) {
		JetObject group = ((JetObject) (Object) field).ancestorOfType(JetRptGroupPanel.class);
		JetObject dc = group == null ? null : group.ancestorOfType(JetRptDataContainer.class);
		DataSet ds = dc == null ? null : ((JetRptDataContainer) dc).getDataSet();
		String column = group == null ? null : ((JetRptGroupPanel) group).groupBy.get();
		if (ds == null || column == null || universe == null)
			return Types.VARCHAR;
		DbColDesc desc = universe.getSQLType(ds.getDataSourceName(), ds.getQueryName(), column);
		return desc == null ? Types.VARCHAR : desc.sqlType;
	}
}
