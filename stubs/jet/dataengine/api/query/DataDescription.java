// Stand-in for the report engine's data description: where a dynamic query's records come from (a result set, a
// JDBC connection, a driver and URL, connection properties, an external runner or constant formulas) and the
// extra where portions for the catalog query's SQL.
package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.datasource.JRExternalQueryRunner;
import jet.formula.JetRptFormula;

public class DataDescription {
	public static final int RESULT_SET = 1, RUNNER = 2, CONNECTION = 3, DRIVER_URL = 4, PROPERTIES = 5, FORMULAS = 7;

	private final int kind;
	private CatalogKey catalogKey;
	private String dataSourceName, queryName;
	private ResultSet resultSet;
	private MappingNameBindInfo[] bindInfo;
	private JRExternalQueryRunner runner;
	private Connection connection;
	private String jdbcDriver, url, user, password;
	private Properties properties;
	private String constFormulaWhere, resultFormulaWhere, where;
	private JetRptFormula[] formulas;

	private DataDescription(int kind) {
		this.kind = kind;
	}

	private DataDescription on(CatalogKey key, String ds, String q) {
		catalogKey = key;
		dataSourceName = ds;
		queryName = q;
		return this;
	}

	private DataDescription where(String constFml, String resultFml, String where) {
		this.constFormulaWhere = constFml;
		this.resultFormulaWhere = resultFml;
		this.where = where;
		return this;
	}

	/** Constant formulas only (one record). */
	public static DataDescription create(JetRptFormula[] formulas) {
		DataDescription d = new DataDescription(FORMULAS);
		d.formulas = formulas;
		return d;
	}

	/** The records of a result set, its columns bound to mapping names. */
	public static DataDescription create(ResultSet rs, CatalogKey key, String ds, String q, MappingNameBindInfo[] bind) {
		DataDescription d = new DataDescription(RESULT_SET).on(key, ds, q);
		d.resultSet = rs;
		d.bindInfo = bind;
		return d;
	}

	public static DataDescription create(JRExternalQueryRunner runner, CatalogKey key, String ds, String q) {
		DataDescription d = new DataDescription(RUNNER).on(key, ds, q);
		d.runner = runner;
		return d;
	}

	/** The catalog query run on the given connection. */
	public static DataDescription create(Connection conn, CatalogKey key, String ds, String q, String constFml,
			String resultFml, String where) {
		DataDescription d = new DataDescription(CONNECTION).on(key, ds, q).where(constFml, resultFml, where);
		d.connection = conn;
		return d;
	}

	/** The catalog query run on a connection made from the driver, URL, user and password. */
	public static DataDescription create(String driver, String url, String user, String password, CatalogKey key,
			String ds, String q, String constFml, String resultFml, String where) {
		DataDescription d = new DataDescription(DRIVER_URL).on(key, ds, q).where(constFml, resultFml, where);
		d.jdbcDriver = driver;
		d.url = url;
		d.user = user;
		d.password = password;
		return d;
	}

	/** The catalog query run on a connection made from the properties ("url", "user", "password"). */
	public static DataDescription create(Properties props, CatalogKey key, String ds, String q, String constFml,
			String resultFml, String where) {
		DataDescription d = new DataDescription(PROPERTIES).on(key, ds, q).where(constFml, resultFml, where);
		d.properties = props;
		return d;
	}

	public int getKind() {
		return kind;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public MappingNameBindInfo[] getBindInfo() {
		return bindInfo;
	}

	public JRExternalQueryRunner getRunner() {
		return runner;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getConstFormulaWhere() {
		return constFormulaWhere;
	}

	public String getResultFormulaWhere() {
		return resultFormulaWhere;
	}

	public String getWhere() {
		return where;
	}

	public JetRptFormula[] getFormulas() {
		return formulas;
	}
}
