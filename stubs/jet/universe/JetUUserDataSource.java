// Stand-in for the report engine's JetUUserDataSource: a user data source (the stand-in runs its SQL like a query).
package jet.universe;

public class JetUUserDataSource extends JetUQueriable {

	public JetUUserDataSource(String instName) {
		super(instName);
	}

	public JetUUserDataSource(String instName, String connectionName, String sql) {
		super(instName, connectionName, sql);
	}
}
