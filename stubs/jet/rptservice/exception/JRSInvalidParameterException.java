// Stand-in for the report engine's exception for an invalid action parameter: a schedule error (a message, or an
// error code with its arguments, and a cause).
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

public class JRSInvalidParameterException extends JRScheduleException {

	private static final long serialVersionUID = 1L;

	public JRSInvalidParameterException(String message) {
		super(message);
	}

	public JRSInvalidParameterException(int errorCode, Object[] args, Throwable cause) {
		super(errorCode, args, cause);
	}
}
