// Stand-in for the report engine's data service exception: a message, or an error code (the part message key)
// with its arguments.
package jet.dataengine.api;

import java.util.Arrays;

public class DSException extends Exception {
	private final int partMessKey;
	private final String[] args;

	public DSException(String message) {
		super(message);
		this.partMessKey = 0;
		this.args = new String[0];
	}

	public DSException(int partMessKey, String[] args) {
		super("Data service error " + partMessKey + (args == null ? "" : " " + Arrays.toString(args)));
		this.partMessKey = partMessKey;
		this.args = args == null ? new String[0] : args;
	}

	public DSException(String message, Throwable cause) {
		super(message, cause);
		this.partMessKey = 0;
		this.args = new String[0];
	}

	/** The error code (0: a plain message). */
	public int getPartMessKey() {
		return partMessKey;
	}

	public String[] getArgs() {
		return args;
	}
}
