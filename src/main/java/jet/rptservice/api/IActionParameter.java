package jet.rptservice.api;

import java.util.Hashtable;

/**
 * One action handed to the engine inside another one (the sub actions of a composite action): the action's
 * operation code and its parameters.
 */
public interface IActionParameter {

	public int getOp();

	/**
	 * Keyed by parameter name; a Hashtable cannot hold null keys or values.
	 */
	public Hashtable getParams();
}
