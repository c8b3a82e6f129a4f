package com.mirevo.web.modules.resource.service.util;

import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.web.util.ID;

/**
 * The key under which the object manager keeps a resource object: the ID of
 * the resource (or of the report opened from it).
 */
public final class ObjectKey implements ResourceKey {

	private final ID id;

	public ObjectKey(ID id) {
		this.id = id;
	}

	/**
	 * Hash and equality go only by the ID, so two keys built from equal IDs find the same object.
	 */
	public int hashCode() {
		return id.hashCode();
	}

	public boolean equals(Object obj) {
		// A null or foreign object is never equal.
		return obj instanceof ObjectKey && id.equals(((ObjectKey) obj).id);
	}

	public String toString() {
		return id.toString();
	}
}
