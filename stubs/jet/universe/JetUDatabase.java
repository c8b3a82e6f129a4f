// Stand-in for the report engine's catalog data source: the data source of a name is the connection of that name.
package jet.universe;

public class JetUDatabase extends JetUResourceEntity {

	private final JetUConnection connection;

	public JetUDatabase(String instName, JetUConnection connection) {
		super(instName);
		this.connection = connection;
		this.name = new jet.controls.JetString(instName);
	}

	public JetUConnection getConnection() {
		return connection;
	}

	/** The data source's name. */
	public final jet.controls.JetString name;

	/** @return the query on this data source, formula usable on it, parameter or query column of this name, or null. */
	public JetUResourceEntity getResourceByName(String resourceName) {
		JetUUniverse u = connection == null ? universe : connection.getUniverse();
		if (u == null || resourceName == null)
			return null;
		JetUQueriable q = u.getQueriableByResourceName(instName, resourceName);
		if (q != null)
			return (JetUResourceEntity) q;
		for (Object f : u.getFormulasInDatabase(instName))
			if (resourceName.equalsIgnoreCase(((JetUFormula) f).getResourceName()))
				return (JetUFormula) f;
		JetUResourceEntity p = u.getParameter(resourceName);
		if (p != null)
			return p;
		// a column of a query on this data source: a resource of that name (no default properties of its own)
		for (Object o : u.getQueries()) {
			if (!instName.equalsIgnoreCase(((JetUQueriable) o).getConnectionName()))
				continue;
			try {
				for (String c : ((JetUQueriable) o).getColumnNames())
					if (c.equalsIgnoreCase(resourceName))
						return new JetUResourceEntity(c);
			} catch (java.sql.SQLException e) {
				// a query that cannot run has no columns to offer
			}
		}
		return null;
	}
}
