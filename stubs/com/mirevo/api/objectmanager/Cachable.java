// Stand-in for the report engine's cache entry: holds the loaded object the object manager keeps, and frees it.
package com.mirevo.api.objectmanager;

public interface Cachable {

	Object getObject();

	void setObject(Object obj);

	void destroy();
}
