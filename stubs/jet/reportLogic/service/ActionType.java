// Stand-in for the report engine's action types: the rank of a data level (1, 3, 7, 15, 31, 63: the more bits, the more to rebuild).
package jet.reportLogic.service;

public class ActionType {

	public int getActionLevel(int actionType) {
		return Integer.bitCount(actionType);
	}
}
