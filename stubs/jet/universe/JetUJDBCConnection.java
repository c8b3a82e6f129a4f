// Stand-in for the report engine's JDBC connection of a catalog: JDBC url, user and password; opens the connection.
package jet.universe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JetUJDBCConnection extends JetUConnection {

	private String url;
	private String user;
	private String password;
	private String jdbcDriver;

	public JetUJDBCConnection(String instName) {
		super(instName);
	}

	public JetUJDBCConnection(String instName, String url, String user, String password) {
		super(instName);
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/** @return the driver class named in the catalog, else the class of the driver registered for the url. */
	public String getJdbcDriver() {
		if (jdbcDriver == null && url != null) {
			try {
				jdbcDriver = DriverManager.getDriver(url).getClass().getName();
			} catch (SQLException e) {
				// no driver accepts the url: none is known
			}
		}
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	/** Opens a new JDBC connection to the url with the catalog's user and password. */
	public Connection openConnection() throws SQLException {
		if (jdbcDriver != null) {
			try {
				Class.forName(jdbcDriver);
			} catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver " + jdbcDriver + " not found", e);
			}
		}
		return DriverManager.getConnection(url, user == null ? "" : user, password == null ? "" : password);
	}
}
