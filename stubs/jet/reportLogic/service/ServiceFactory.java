// Stand-in for the report engine's service factory: hands out the action types.
package jet.reportLogic.service;

public class ServiceFactory {

	private static final ActionType ACTION_TYPE = new ActionType();

	public static ActionType getActionType() {
		return ACTION_TYPE;
	}
}
