/*
 * Mutable holder for one loadable resource: its key, location, version and real-path flag, the
 * loader, preserver and cachable attached to it, the loaded object, and dependent information per
 * component. Path, version and the real-path flag are fixed at construction. The other references
 * are set afterwards through setters and start out null.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.HashMap;
import java.util.Map;

public final class ResourceObject implements ResourceWrapper {


	private ResourceKey key;
	private Loader loader;
	private com.mirevo.api.objectmanager.Preserver preserver;
	private String resourcePath;
	private int resourceVersion;
	private boolean realPath;
	private Object object;
	/**
	 * Maps component names to dependent information. Putting under an existing name replaces the
	 * old entry, and looking up an unknown name returns null.
	 */
	private Map dependents;
	private Cachable cachable;

	public ResourceObject(ResourceKey key, String resourcePath, int resourceVersion, boolean realPath) {
		this.key = key;
		this.resourcePath = resourcePath;
		this.resourceVersion = resourceVersion;
		this.realPath = realPath;
		dependents = new HashMap();
	}

	public ResourceKey getKey() {
		return key;
	}

	public void setKey(ResourceKey key) {
		this.key = key;
	}

	public Loader getLoader() {
		return loader;
	}

	public void setLoader(Loader loader) {
		this.loader = loader;
	}

	public com.mirevo.api.objectmanager.Preserver getPreserver() {
		return preserver;
	}

	public void setPreserver(com.mirevo.api.objectmanager.Preserver preserver) {
		this.preserver = preserver;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public boolean isRealPath() {
		return realPath;
	}

	public int getResourceVersion() {
		return resourceVersion;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * Returns the live map, so changes made through it are seen by getDependentInfo.
	 */
	public Map getDependents() {
		return dependents;
	}

	public Object getDependentInfo(String componentName) {
		return dependents.get(componentName);
	}
	
	public void putDependentInfo(String componentName, Object dependentInfo) {
		dependents.put(componentName, dependentInfo);
	}

	public Cachable getCachable() {
		return cachable;
	}

	public void setCachable(Cachable cachable) {
		this.cachable = cachable;
	}
}
