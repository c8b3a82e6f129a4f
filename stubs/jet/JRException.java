// Stand-in for the report engine's error of a report run: a message and the key (error id) the engine gives it.
package jet;

public class JRException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorKey;

	public JRException(String message) {
		this(0, message);
	}

	public JRException(int errorKey, String message) {
		super(message);
		this.errorKey = errorKey;
	}

	public int getErrorKey() {
		return errorKey;
	}
}
