// Stand-in for the report server's messages of a language; a key without a message is returned as it is.
// A language path is a folder of files dhtml_<language>.properties (for "de_DE" or "de_": dhtml_de_DE, then
// dhtml_de; dhtml.properties for the others).
package jet.server.util.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;

public class PropertyMessageResourcesFactory {

	private final Map messages;

	private final String language;

	public PropertyMessageResourcesFactory(Map messages) {
		this(messages, null);
	}

	public PropertyMessageResourcesFactory(Map messages, String language) {
		this.messages = messages;
		this.language = language;
	}

	/** @return the names of the files of a language's messages, the closest first. */
	static String[] fileNames(String language) {
		String lang = language == null ? "" : language.split("_")[0];
		return new String[] { "dhtml_" + language + ".properties", "dhtml_" + lang + ".properties", "dhtml.properties" };
	}

	/** Reads the messages of the factory's language from a folder (none when it has no file for it). */
	public void setLanguagePath(String path) {
		File file = null;
		for (String name : fileNames(language))
			if (file == null && new File(path, name).isFile())
				file = new File(path, name);
		if (file == null)
			return;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		messages.putAll(props);
	}

	/** @return the message of a key with its {0}, {1}... replaced by the arguments. */
	public String getMessage(String key, String... args) {
		String message = getMessage(key);
		return args == null || args.length == 0 ? message : MessageFormat.format(message, (Object[]) args);
	}

	public String getMessage(String key) {
		Object message = messages.get(key);
		return message == null ? key : message.toString();
	}
}
