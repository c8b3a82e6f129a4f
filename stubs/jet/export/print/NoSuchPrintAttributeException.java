// Stand-in for the report engine's print error: the printer (or a print attribute) asked for does not exist.
package jet.export.print;

public class NoSuchPrintAttributeException extends Exception {

	public NoSuchPrintAttributeException(String message) {
		super(message);
	}
}
