// Stand-in for the report engine's resource wrapper: what the object manager is asked for (key, resource path and
// version, loader or preserver, dependent infos) and what it hands back (the object).
package com.mirevo.api.objectmanager;

import java.util.Map;

public interface ResourceWrapper {

	ResourceKey getKey();

	String getResourcePath();

	int getResourceVersion();

	/** @return whether the resource path is a file path rather than a path of the server's resource tree. */
	boolean isRealPath();

	Loader getLoader();

	Preserver getPreserver();

	/** @return the cache entry to keep the loaded object in, null for the manager's own. */
	Cachable getCachable();

	Object getObject();

	void setObject(Object object);

	Map getDependents();

	Object getDependentInfo(String name);

	void putDependentInfo(String name, Object info);
}
