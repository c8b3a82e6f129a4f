// Stand-in for the report server's scheduling exception.
package jet.rptservice.api.exception;

public class JRScheduleException extends Exception {

	private static final long serialVersionUID = 1L;

	public JRScheduleException(String message) {
		super(message);
	}
}
