// Stand-in for the report engine's scheduling exception (an unknown report, container or query, a failed run), one
// of the engine's exceptions: a message, or an error code with its arguments, and a cause.
package jet.rptservice.api.exception;

import jet.JException;

public class JRScheduleException extends JException {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private Object[] args;

	public JRScheduleException() {
		super((String) null);
	}

	public JRScheduleException(String message) {
		super(message);
	}

	public JRScheduleException(Throwable cause) {
		super(cause);
	}

	public JRScheduleException(String message, Throwable cause) {
		super(message, cause);
	}

	public JRScheduleException(int errorCode) {
		this(errorCode, null, null);
	}

	public JRScheduleException(int errorCode, Object[] args) {
		this(errorCode, args, null);
	}

	public JRScheduleException(int errorCode, Object[] args, Throwable cause) {
		super(message(errorCode, args), cause);
		this.errorCode = errorCode;
		this.args = args;
	}

	/** @return the message of the code: the code then its arguments, e.g. "225004: [dc1]". */
	static String message(int errorCode, Object[] args) {
		return args == null || args.length == 0 ? String.valueOf(errorCode)
				: errorCode + ": " + java.util.Arrays.toString(args);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object[] getArgs() {
		return args;
	}
}
