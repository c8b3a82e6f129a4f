// Stand-in for the report engine's export error: a file the export cannot write, or a run it cannot export.
package jet.export;

public class ExpException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExpException(String message, Throwable cause) {
		super(message, cause);
	}
}
