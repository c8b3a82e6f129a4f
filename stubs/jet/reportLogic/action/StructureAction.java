// Stand-in for the report engine's structure action made by a builder: doAction changes the tree and returns the
// objects it created or changed.
package jet.reportLogic.action;

import java.util.Vector;

public abstract class StructureAction {

	/** @return the objects the action created or changed (the created one first). */
	public abstract Vector doAction();
}
