// Stand-in for the report engine's error of reading a report file (report set, library component).
package jet.jetc;

public class ReadFailureException extends Exception {

	public ReadFailureException(String message) {
		super(message);
	}

	public ReadFailureException(String message, Throwable cause) {
		super(message, cause);
	}
}
