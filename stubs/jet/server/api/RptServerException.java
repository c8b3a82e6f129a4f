// Stand-in for the report server's error of its resource tree: a path it cannot resolve or a file it cannot read or write.
package jet.server.api;

public class RptServerException extends jet.JException {

	private static final long serialVersionUID = 1L;

	public RptServerException(String message) {
		super(message);
	}

	public RptServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
