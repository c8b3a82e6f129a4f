package com.mirevo.web.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps manageable objects by their IDs.
 */
public class HashManager {

	/** The objects by their IDs; null once destroyed. */
	protected Map container = new HashMap();

	/**
	 * An object kept under the same ID is replaced.
	 */
	public void put(Manageable object) {
		synchronized (container) {
			container.put(object.getID(), object);
		}
	}

	public Manageable get(ID id) {
		synchronized (container) {
			return (Manageable) container.get(id);
		}
	}

	public Manageable remove(ID id) {
		synchronized (container) {
			return (Manageable) container.remove(id);
		}
	}

	/** @return whether an object is kept under the ID. */
	public boolean containsKey(ID id) {
		// A local copy, because destroy may set the field to null between the check and the lock.
		Map objects = container;
		if (objects == null)
			return false;
		synchronized (objects) {
			return objects.containsKey(id);
		}
	}

	/** @return the number of objects kept, 0 once destroyed. */
	public int size() {
		Map objects = container;
		if (objects == null)
			return 0;
		synchronized (objects) {
			return objects.size();
		}
	}

	/** @return an iterator of the objects kept (its remove drops one), or null once destroyed. */
	public Iterator iteratorOfManageables() {
		return container == null ? null : container.values().iterator();
	}

	/** Destroys the discardable objects kept and drops them all. */
	public void destroy() {
		Map objects = container;
		if (objects == null)
			return;
		synchronized (objects) {
			// Discardable objects are destroyed under the lock, before the map is cleared.
			for (Iterator it = objects.values().iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof Discardable)
					((Discardable) o).destroy();
			}
			objects.clear();
			// null marks this manager destroyed; size and containsKey then report empty.
			container = null;
		}
	}
}
