// Stand-in for the report engine's field of a historical-data table (its parent is the JetUHDSTable).
package jet.universe;

public class JetUHDSField extends JetUResourceEntity {

	public JetUHDSField(String instName) {
		super(instName);
	}
}
