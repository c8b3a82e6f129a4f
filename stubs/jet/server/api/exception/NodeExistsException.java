// Stand-in for the report server's error of a resource node that already exists where one is added.
package jet.server.api.exception;

public class NodeExistsException extends jet.JException {

	private static final long serialVersionUID = 1L;

	public NodeExistsException(String message) {
		super(message);
	}

	public NodeExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
