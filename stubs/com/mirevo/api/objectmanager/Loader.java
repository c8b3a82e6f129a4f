// Stand-in for the report engine's resource loader: reads the object of a resource file (params: the wrapper's
// dependent infos), and gives the copy of a loaded object a caller may change.
package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

public interface Loader {

	Object load(String path, Map params) throws JException;

	/** @return the copy handed out (the object itself if it is not changed by its users), null if it cannot copy. */
	Object clone(Object obj);
}
