// Stand-in for the report engine's data service exception.
package jet.dataengine.api;

public class DSException extends Exception {
	public DSException(String message) {
		super(message);
	}
}
