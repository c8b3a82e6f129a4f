package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * Where a data source's rows come from at run time: by type, a result set (1), an external query runner (2), a
 * connection (3), a JDBC driver and url (4), a connection info provider (5) or a result set provider (6).
 */
public interface IDynamicQueryInfo {

	/**
	 * Selects the getter that holds the source: 1 getResultSet, 2 getExternalQueryRunner, 3
	 * getConnection, 4 getJdbcDriver with getUrl, 5 getConnectionInfoProvider, 6
	 * getResultSetProvider.
	 */
	public int getQueryType();

	public ResultSet getResultSet();

	public JRExternalQueryRunner getExternalQueryRunner();

	public Connection getConnection();

	public ConnectionInfoProvider getConnectionInfoProvider();

	public boolean isFetchSupportInfo();

	public String getJdbcDriver();

	public String getUrl();

	public String getUserId();

	public String getPassword();

	public ResultSetProvidor getResultSetProvider();

	public MappingNameBindInfo[] getBindInfo();
}
