// Stand-in for the report engine's catalog data source: the data source of a name is the connection of that name.
package jet.universe;

public class JetUDatabase extends JetUResourceEntity {

	private final JetUConnection connection;

	public JetUDatabase(String instName, JetUConnection connection) {
		super(instName);
		this.connection = connection;
	}

	public JetUConnection getConnection() {
		return connection;
	}
}
