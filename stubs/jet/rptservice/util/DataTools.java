// Stand-in for the report engine's data tools: checks for where portions, binds mapping names to result set
// columns, and describes where a dynamic or on-demand query's records come from.
package jet.rptservice.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

public class DataTools {

	/** @return whether any of the where portions (constant formula, result formula, where) is given. */
	public static boolean hasWhereStr(String constFml, String resultFml, String where) {
		return notEmpty(constFml) || notEmpty(resultFml) || notEmpty(where);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * @param bindInfo [0] the mapping names, [1] the result set column names they bind to
	 * @return for each mapping name, the (1-based) index of its column in the result set
	 * @throws DSException when the result set has no column of a binding
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] bindInfo, ResultSet rset)
			throws DSException, SQLException {
		ResultSetMetaData md = rset.getMetaData();
		MappingNameBindInfo[] result = new MappingNameBindInfo[bindInfo[0].length];
		for (int i = 0; i < result.length; i++) {
			String column = bindInfo[1][i] != null ? bindInfo[1][i] : bindInfo[0][i];
			int index = columnIndex(md, column);
			if (index < 0)
				throw new DSException("The result set has no column " + column + " for " + bindInfo[0][i]);
			result[i] = new MappingNameBindInfo(bindInfo[0][i], index);
		}
		return result;
	}

	/**
	 * @return each mapping name bound to the result set column of the same name (any case); when the result set
	 *         has no such column, to the column at the place the catalog query has that column.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rset, String[] mappingNames,
			JetUUniverse universe, String dataSourceName, String queryName) throws SQLException {
		ResultSetMetaData md = rset.getMetaData();
		Vector result = new Vector();
		for (int i = 0; mappingNames != null && i < mappingNames.length; i++) {
			int index = columnIndex(md, mappingNames[i]);
			if (index < 0)
				throw new SQLException("The result set of " + dataSourceName + "." + queryName + " has no column "
						+ mappingNames[i]);
			result.add(new MappingNameBindInfo(mappingNames[i], index));
		}
		return (MappingNameBindInfo[]) result.toArray(new MappingNameBindInfo[result.size()]);
	}

	private static int columnIndex(ResultSetMetaData md, String column) throws SQLException {
		for (int c = 1; c <= md.getColumnCount(); c++)
			if (md.getColumnLabel(c).equalsIgnoreCase(column) || md.getColumnName(c).equalsIgnoreCase(column))
				return c;
		return -1;
	}

	/** @return the description of records read on the given connection. */
	public static DataDescription genDataDescription(Connection connection) throws DSException {
		if (connection == null)
			throw new DSException("No connection for the dynamic query");
		return DataDescription.create(connection, null, null, null, null, null, null);
	}

	/**
	 * @return the description of records read on a connection made from the driver and url (the catalog
	 *         connection's where not given).
	 */
	public static DataDescription genDataDescription(JetUUniverse universe, String dataSourceName, String jdbcDriver,
			String url, String user, String password) throws DSException {
		if (!notEmpty(jdbcDriver) || !notEmpty(url)) {
			JetUDatabase db = universe == null ? null : universe.getDatabase(dataSourceName);
			JetUConnection c = db == null ? null : db.getConnection();
			if (!(c instanceof JetUJDBCConnection))
				throw new DSException("No connection " + dataSourceName + " in the catalog");
			JetUJDBCConnection conn = (JetUJDBCConnection) c;
			if (!notEmpty(jdbcDriver))
				jdbcDriver = conn.getJdbcDriver();
			if (!notEmpty(url))
				url = conn.getURL();
		}
		return DataDescription.create(jdbcDriver, url, user, password, null, dataSourceName, null, null, null, null);
	}

	/**
	 * @return the joins an on-demand query over these mapping names walks: the join paths the data set chose
	 *         (the stand-in's catalog queries are single SQL statements and have no joins of their own).
	 */
	public static Vector getJoins(JetUUniverse universe, String dataSourceName, String queryName,
			String[] mappingNames, String[] joinPathNames) {
		Vector joins = new Vector();
		for (int i = 0; joinPathNames != null && i < joinPathNames.length; i++)
			if (notEmpty(joinPathNames[i]) && !joins.contains(joinPathNames[i]))
				joins.add(joinPathNames[i]);
		return joins;
	}
}
