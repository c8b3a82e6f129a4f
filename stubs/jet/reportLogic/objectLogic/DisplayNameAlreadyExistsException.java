// Stand-in for the report engine's exception for an on-the-fly resource whose display name is taken.
package jet.reportLogic.objectLogic;

public class DisplayNameAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public DisplayNameAlreadyExistsException(String displayName) {
		super("display name already exists: " + displayName);
	}
}
