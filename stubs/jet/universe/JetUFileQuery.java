// Stand-in for the report engine's JetUFileQuery: a file queriable (the stand-in runs its SQL like a query).
package jet.universe;

public class JetUFileQuery extends JetUQueriable {

	public JetUFileQuery(String instName) {
		super(instName);
	}

	public JetUFileQuery(String instName, String connectionName, String sql) {
		super(instName, connectionName, sql);
	}
}
