// Stand-in for the report engine's object manager: a cache of loaded resources by key. get loads a resource once
// through the wrapper's Loader (the file of its path: a file path, or the node's version in the server's resource
// tree, user "dep.user") and hands each caller the loader's copy; saveAs writes the wrapper's object through its
// Preserver and keeps it under the wrapper's key (which the preserver may change).
package com.mirevo.api.objectmanager;

import java.util.HashMap;
import java.util.Map;

import jet.JException;
import jet.server.intf.jrs.ExResourceManager;

public class ObjectManager {

	private final ExResourceManager resources;

	private final Map<ResourceKey, Cachable> cache = new HashMap<>();

	public ObjectManager(ExResourceManager resources) {
		this.resources = resources;
	}

	/** @return the file of a wrapper's resource. */
	String realPath(ResourceWrapper rw) throws JException {
		if (rw.isRealPath())
			return rw.getResourcePath();
		try {
			return resources.getVersion((String) rw.getDependentInfo("dep.user"), rw.getResourcePath(),
					rw.getResourceVersion()).getRealPath();
		} catch (Exception e) {
			throw new JException("Cannot find the resource " + rw.getResourcePath(), e);
		}
	}

	public ResourceWrapper get(ResourceWrapper rw) throws JException {
		Loader loader = rw.getLoader();
		Cachable entry;
		synchronized (cache) {
			entry = cache.get(rw.getKey());
		}
		if (entry == null) {
			Object obj = loader.load(realPath(rw), rw.getDependents());
			entry = rw.getCachable() != null ? rw.getCachable() : new Entry();
			entry.setObject(obj);
			synchronized (cache) {
				Cachable old = cache.put(rw.getKey(), entry);
				if (old != null && old != entry)
					old.destroy();
			}
		}
		Object copy = loader.clone(entry.getObject());
		rw.setObject(copy != null ? copy : entry.getObject());
		return rw;
	}

	public ResourceWrapper saveAs(ResourceWrapper rw) throws JException {
		Preserver preserver = rw.getPreserver();
		ResourceKey before = rw.getKey();
		preserver.save(rw.getResourcePath(), rw.getObject(), rw.getDependents());
		Object copy = preserver.clone(rw.getObject());
		Entry entry = new Entry();
		entry.setObject(copy != null ? copy : rw.getObject());
		synchronized (cache) {
			cache.remove(before);
			cache.put(rw.getKey(), entry);
		}
		return rw;
	}

	/** The manager's own cache entry. */
	static final class Entry implements Cachable {

		private Object obj;

		public Object getObject() {
			return obj;
		}

		public void setObject(Object obj) {
			this.obj = obj;
		}

		public void destroy() {
			obj = null;
		}
	}
}
