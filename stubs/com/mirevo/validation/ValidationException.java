// Stand-in for the report engine's validation exception (an action the user may not do): a message, or an error code with its arguments, and a cause.
package com.mirevo.validation;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	private Object[] args;

	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(Throwable cause) {
		super(cause);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValidationException(int errorCode) {
		this(errorCode, null, null);
	}

	public ValidationException(int errorCode, Object[] args) {
		this(errorCode, args, null);
	}

	public ValidationException(int errorCode, Object[] args, Throwable cause) {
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
