// Stand-in for the report server's error of a user lacking the permission an operation on a node needs.
package jet.server.api.exception;

public class NoPrivilegeException extends jet.JException {

	private static final long serialVersionUID = 1L;

	public NoPrivilegeException(String message) {
		super(message);
	}

	public NoPrivilegeException(String message, Throwable cause) {
		super(message, cause);
	}
}
