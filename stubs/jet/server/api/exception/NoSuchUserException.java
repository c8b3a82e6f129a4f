// Stand-in for the report server's error of a user name the server does not know.
package jet.server.api.exception;

public class NoSuchUserException extends jet.JException {

	private static final long serialVersionUID = 1L;

	public NoSuchUserException(String message) {
		super(message);
	}

	public NoSuchUserException(String message, Throwable cause) {
		super(message, cause);
	}
}
