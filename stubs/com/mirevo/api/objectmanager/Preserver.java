// Stand-in for the report engine's resource preserver: writes an object to a resource file (params: the
// wrapper's dependent infos), and copies an object.
package com.mirevo.api.objectmanager;

import java.util.Map;

import jet.JException;

public interface Preserver {

	void save(String path, Object obj, Map params) throws JException;

	Object clone(Object obj);
}
