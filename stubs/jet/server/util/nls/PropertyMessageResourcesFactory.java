// Stand-in for the report server's messages of a language; a key without a message is returned as it is.
package jet.server.util.nls;

import java.util.Map;

public class PropertyMessageResourcesFactory {

	private final Map messages;

	public PropertyMessageResourcesFactory(Map messages) {
		this.messages = messages;
	}

	public String getMessage(String key) {
		Object message = messages.get(key);
		return message == null ? key : message.toString();
	}
}
