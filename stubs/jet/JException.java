// Stand-in for the report engine's base exception: a message and a cause.
package jet;

public class JException extends Exception {

	private static final long serialVersionUID = 1L;

	public JException(String message) {
		super(message);
	}

	public JException(Throwable cause) {
		super(cause);
	}
}
