// Stand-in for the report engine's user exception (a wrong group, filter or value in the template): a message, or an error code with its arguments, and a cause.
package jet.exception;

public class UserException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private Object[] args;

	public UserException() {
		super();
	}

	public UserException(String message) {
		super(message);
	}

	public UserException(Throwable cause) {
		super(cause);
	}

	public UserException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserException(int errorCode) {
		this(errorCode, null, null);
	}

	public UserException(int errorCode, Object[] args) {
		this(errorCode, args, null);
	}

	public UserException(int errorCode, Object[] args, Throwable cause) {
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
