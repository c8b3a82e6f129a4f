// Stand-in for the report engine's error of writing a report file (report set, library component).
package jet.jetc;

public class WriteFailureException extends Exception {

	public WriteFailureException(String message, Throwable cause) {
		super(message, cause);
	}
}
