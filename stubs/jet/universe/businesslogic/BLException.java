// Stand-in for the report engine's BLException: a business logic that cannot be built or read.
package jet.universe.businesslogic;

public class BLException extends Exception {

	public BLException(String message) {
		super(message);
	}

	public BLException(String message, Throwable cause) {
		super(message, cause);
	}
}
