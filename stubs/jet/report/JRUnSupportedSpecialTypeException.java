// Stand-in for the report engine's error for a special function (group-by range ...) of a type it cannot use.
package jet.report;

public class JRUnSupportedSpecialTypeException extends Exception {

	public JRUnSupportedSpecialTypeException(String message) {
		super(message);
	}
}
