// Stand-in for the report engine's historical-data table: a queriable with a full (qualified) name.
package jet.universe;

public class JetUHDSTable extends JetUQueriable {

	private String fullName;

	public JetUHDSTable(String instName) {
		super(instName);
	}

	/** @return the qualified name given, else the table's name. */
	public String getFullName() {
		return fullName != null ? fullName : instName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
