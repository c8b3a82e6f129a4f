// Stand-in for the report engine's exception of a stopped engine: a message.
package jet;

public class JRStopEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	public JRStopEngineException(String message) {
		super(message);
	}
}
