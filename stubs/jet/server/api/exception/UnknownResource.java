// Stand-in for the report server's error of a resource path that names no node of the tree.
package jet.server.api.exception;

public class UnknownResource extends jet.JException {

	private static final long serialVersionUID = 1L;

	public UnknownResource(String message) {
		super(message);
	}

	public UnknownResource(String message, Throwable cause) {
		super(message, cause);
	}
}
