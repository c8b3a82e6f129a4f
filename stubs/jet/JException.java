// Stand-in for the report engine's base exception: a message and a cause.
package jet;

import java.util.ArrayList;
import java.util.List;

public class JException extends Exception {

	private static final long serialVersionUID = 1L;

	public JException(String message) {
		super(message);
	}

	public JException(Throwable cause) {
		super(cause);
	}

	public JException(String message, Throwable cause) {
		super(message, cause);
	}

	/** @return the messages of this exception and of its causes, outermost first (null ones left out). */
	public String[] getMessages() {
		List<String> messages = new ArrayList<>();
		for (Throwable t = this; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t.getMessage() != null)
				messages.add(t.getMessage());
		}
		return messages.isEmpty() ? null : messages.toArray(new String[0]);
	}
}
