// Stand-in for the report engine's invalid parameter exception: a message.
package jet.exception;

public class InvalidParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message);
	}
}
