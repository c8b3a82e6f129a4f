// Stand-in for the report engine's catalog queriable: a named SQL query on a connection; its columns come from
// running it (JDBC metadata), `@name` in its SQL is a parameter bound as a `?`.
package jet.universe;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.universe.businesslogic.JBusinessLogic;

public class JetUQueriable extends JetUResourceEntity {

	protected String connectionName;
	protected String sql;
	protected int maxRows;
	protected int maxDuration;
	private DbColDesc[] columns;

	public JetUQueriable(String instName) {
		super(instName);
	}

	public JetUQueriable(String instName, String connectionName, String sql) {
		super(instName);
		this.connectionName = connectionName;
		this.sql = sql;
	}

	public String getConnectionName() {
		return connectionName;
	}

	/** @return the catalog connection the query runs on, or null. */
	public JetUConnection getConnection() {
		return universe == null ? null : universe.getConnection(connectionName);
	}

	/** @return the SQL as written in the catalog (with `@name` parameters). */
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
		this.columns = null;
	}

	/** @return the SQL with each `@name` parameter replaced by `?` (string literals and quoted names kept). */
	public String getJdbcSql() {
		return toJdbcSql(sql, null);
	}

	/** @return the names of the `@name` parameters in the order of their `?` in {@link #getJdbcSql()}. */
	public List getParameterNames() {
		List names = new ArrayList();
		toJdbcSql(sql, names);
		return names;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	/**
	 * The query's columns, found by running it on its connection (parameters bound with their current values)
	 * and reading the JDBC metadata; read once, then kept.
	 */
	public synchronized DbColDesc[] getColumnDescs() throws SQLException {
		if (columns != null)
			return columns;
		JetUConnection conn = getConnection();
		if (!(conn instanceof JetUJDBCConnection))
			throw new SQLException("query " + instName + ": unknown connection " + connectionName);
		Connection c = ((JetUJDBCConnection) conn).openConnection();
		try {
			PreparedStatement ps = c.prepareStatement(getJdbcSql());
			try {
				bindParameters(ps);
				ps.setMaxRows(1);
				ResultSet rs = ps.executeQuery();
				try {
					ResultSetMetaData md = rs.getMetaData();
					DbColDesc[] descs = new DbColDesc[md.getColumnCount()];
					for (int i = 0; i < descs.length; i++)
						descs[i] = new DbColDesc(md.getColumnLabel(i + 1).toUpperCase(), md.getColumnType(i + 1),
								md.getPrecision(i + 1), md.getScale(i + 1), md.isNullable(i + 1));
					columns = descs;
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
		} finally {
			c.close();
		}
		return columns;
	}

	/** @return the names of the query's columns (upper case), from {@link #getColumnDescs()}. */
	public String[] getColumnNames() throws SQLException {
		DbColDesc[] descs = getColumnDescs();
		String[] names = new String[descs.length];
		for (int i = 0; i < descs.length; i++)
			names[i] = descs[i].colName;
		return names;
	}

	/** @return the description of the column of this name (case ignored), or null. */
	public DbColDesc getColumnDesc(String name) throws SQLException {
		DbColDesc[] descs = getColumnDescs();
		for (int i = 0; i < descs.length; i++)
			if (descs[i].colName.equalsIgnoreCase(name))
				return descs[i];
		return null;
	}

	/** Binds each `?` of {@link #getJdbcSql()} to the current value of its catalog parameter. */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		List names = getParameterNames();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			JetUParameter p = universe == null ? null : universe.getParameter(name);
			if (p == null)
				throw new SQLException("query " + instName + ": unknown parameter @" + name);
			ps.setObject(i + 1, p.getJavaValue());
		}
	}

	/** The business logic of the query: a data element for each column and each catalog formula of its connection. */
	public JBusinessLogic getBL() {
		return new JBusinessLogic(this);
	}

	/** The business view of the query: the stand-in has no separate views, so it is the query's business logic. */
	public JBusinessLogic getBV() {
		return getBL();
	}

	/** Replaces each `@name` outside string literals and quoted identifiers by `?`; collects the names. */
	public static String toJdbcSql(String sql, List names) {
		if (sql == null)
			return null;
		StringBuilder out = new StringBuilder();
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char ch = sql.charAt(i);
			if (ch == '\'' || ch == '"') {
				int end = sql.indexOf(ch, i + 1);
				while (end > 0 && end + 1 < n && sql.charAt(end + 1) == ch)
					end = sql.indexOf(ch, end + 2);
				end = end < 0 ? n - 1 : end;
				out.append(sql, i, end + 1);
				i = end;
			} else if (ch == '@' && i + 1 < n && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < n && Character.isJavaIdentifierPart(sql.charAt(j)))
					j++;
				if (names != null)
					names.add(sql.substring(i + 1, j));
				out.append('?');
				i = j - 1;
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}
}
