// Stand-in for the report server's message factories: those of the DHTML (web report) pages, one a language,
// with the server's own messages (the classpath's dhtml_<language>.properties or dhtml.properties).
package jet.server.util.nls;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class PropertyMessageResourcesFactoryUtils {

	/** @return a factory of a language with the server's messages of it; its language path adds the home's. */
	public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String language) {
		Properties messages = new Properties();
		for (String name : PropertyMessageResourcesFactory.fileNames(language)) {
			try (InputStream in = PropertyMessageResourcesFactoryUtils.class.getClassLoader().getResourceAsStream(name)) {
				if (in != null) {
					messages.load(in);
					break;
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + name, e);
			}
		}
		return new PropertyMessageResourcesFactory(new HashMap(messages), language);
	}
}
