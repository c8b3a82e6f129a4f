// Stand-in for the report engine's CannotFindEntity: an entity (column, field) that a catalog or data set does not have.
package jet.universe.exception;

public class CannotFindEntity extends Exception {

	public CannotFindEntity(String message) {
		super(message);
	}

	public CannotFindEntity(String message, Throwable cause) {
		super(message, cause);
	}
}
