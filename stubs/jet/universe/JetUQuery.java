// Stand-in for the report engine's JetUQuery: an SQL query of the catalog on one of its connections.
package jet.universe;

public class JetUQuery extends JetUQueriable {

	public JetUQuery(String instName) {
		super(instName);
	}

	public JetUQuery(String instName, String connectionName, String sql) {
		super(instName, connectionName, sql);
	}
}
