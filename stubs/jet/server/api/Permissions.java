// Stand-in for the report server's permissions on a resource node: visible, read, write, execute, each with its
// letter in the report home's permissions file.
package jet.server.api;

public class Permissions implements Permission {

	public static final Permission P_VISIBLE = new Permissions('v', "visible");
	public static final Permission P_READ = new Permissions('r', "read");
	public static final Permission P_WRITE = new Permissions('w', "write");
	public static final Permission P_EXECUTE = new Permissions('x', "execute");

	private final char letter;
	private final String name;

	private Permissions(char letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	/** @return the letter of a permission in the report home's permissions file (v, r, w, x). */
	public static char letterOf(Permission p) {
		return ((Permissions) p).letter;
	}

	public String toString() {
		return name;
	}
}
