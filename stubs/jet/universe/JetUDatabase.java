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

	/** @return the query on this data source, formula usable on it or parameter of this name, or null. */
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
		return u.getParameter(resourceName);
	}
}
