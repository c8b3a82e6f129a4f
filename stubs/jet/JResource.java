// Stand-in for the report engine's resource messages, read from the properties resource jet/JResource.properties if there is one; a key without a message is returned as it is.
package jet;

import java.io.InputStream;
import java.util.Properties;

public class JResource {

	private static final Properties MESSAGES = new Properties();

	static {
		try (InputStream in = JResource.class.getResourceAsStream("JResource.properties")) {
			if (in != null)
				MESSAGES.load(in);
		} catch (java.io.IOException e) {
			// no messages: keys are returned
		}
	}

	public static String getMessage(String key) {
		return MESSAGES.getProperty(key, key);
	}
}
