// Stand-in for the report engine's user exception (a wrong group, filter or value in the template): an error code
// with its arguments, and a cause.
package jet.exception;

public class UserException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserException(int errorCode) {
		this(errorCode, null, null);
	}

	public UserException(int errorCode, Object[] args, Throwable cause) {
		super(args == null || args.length == 0 ? String.valueOf(errorCode)
				: errorCode + ": " + java.util.Arrays.toString(args), cause);
	}
}
