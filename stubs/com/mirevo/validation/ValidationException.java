// Stand-in for the report engine's validation exception (an action the user may not do): a message.
package com.mirevo.validation;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
