// Stand-in for the report engine's data exception.
package jet;

public class JDException extends JException {

	private static final long serialVersionUID = 1L;

	public JDException(String message) {
		super(message);
	}

	public JDException(Throwable cause) {
		super(cause);
	}
}
