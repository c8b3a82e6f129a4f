// Stand-in for the report engine's catalog file error: a catalog file that cannot be read as a catalog.
package jet.universe.exception;

public class UniverseFileException extends Exception {
	public UniverseFileException(String message) {
		super(message);
	}

	public UniverseFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
