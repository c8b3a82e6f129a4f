// Stand-in for the report engine's exception for a formula that does not parse: a message.
package jet.exception;

public class ParseFormulaFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseFormulaFailedException(String message) {
		super(message);
	}
}
