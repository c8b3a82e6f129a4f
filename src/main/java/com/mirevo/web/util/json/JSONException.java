package com.mirevo.web.util.json;

/**
 * The exception thrown when a JSON text or value is malformed, or a key or an index is missing.
 */
public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 2817430566453735147L;

	public JSONException(String message) {
		super(message);
	}

	/**
	 * The cause must not be null, because its message is read here.
	 */
	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
