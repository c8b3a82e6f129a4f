// Stand-in for the report server's message factories: those of the DHTML (web report) pages, one a language.
package jet.server.util.nls;

import java.util.HashMap;

public class PropertyMessageResourcesFactoryUtils {

	/** @return a factory of a language, without messages until its language path is set. */
	public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String language) {
		return new PropertyMessageResourcesFactory(new HashMap(), language);
	}
}
