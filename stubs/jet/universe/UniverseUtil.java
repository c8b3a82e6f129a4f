// Stand-in for the report engine's catalog helpers: whether a queriable can run on a connection the user gives.
package jet.universe;

public class UniverseUtil {

	/** A query with SQL of its own (not a procedure, file or user data source) can run on a user's connection. */
	public static boolean supportUserConnection(JetUQueriable queriable) {
		return queriable != null && queriable.getSql() != null && !(queriable instanceof JetUProcedure)
				&& !(queriable instanceof JetUFileQuery) && !(queriable instanceof JetUUserDataSource)
				&& !(queriable instanceof JetUHDSTable);
	}
}
