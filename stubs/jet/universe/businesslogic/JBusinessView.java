// Stand-in for the report engine's business view: a named business logic whose nodes are found by qualified name.
package jet.universe.businesslogic;

public class JBusinessView extends JBusinessLogic {
	public JBusinessView(String name) {
		super(name);
	}

	/** @return the node of this qualified name (case ignored), or null. */
	public BLNode getBLNodeByBLQualifyName(String qualifyName) {
		return get(qualifyName);
	}
}
