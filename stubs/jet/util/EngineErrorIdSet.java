// Stand-in for the report engine's error id set: tells the errors caused by what the user gave (parameter values,
// conditions, names) from the engine's own, by their key: user error keys are USER_FIRST..USER_LAST.
package jet.util;

public class EngineErrorIdSet {
	public static final int USER_FIRST = 1000, USER_LAST = 1999;

	public static boolean isUserError(int errorKey) {
		return errorKey >= USER_FIRST && errorKey <= USER_LAST;
	}
}
