// Stand-in for the report engine's style sheet error: a style that cannot be found or read.
package jet.css;

public class JCSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public JCSSException(String message) {
		super(message);
	}

	public JCSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
