// Stand-in for the report engine's JetUProcedure: a stored-procedure queriable (the stand-in runs its SQL like a query).
package jet.universe;

public class JetUProcedure extends JetUQueriable {

	public JetUProcedure(String instName) {
		super(instName);
	}

	public JetUProcedure(String instName, String connectionName, String sql) {
		super(instName, connectionName, sql);
	}
}
