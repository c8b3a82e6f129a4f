package com.mirevo.web.util;

/**
 * Wraps an object so that a manager can keep it by an ID.
 */
public class ObjectWrapper implements Manageable {

	private final ID id;
	private final Object object;

	public ObjectWrapper(ID id, Object object) {
		this.id = id;
		this.object = object;
	}

	public ID getID() {
		return id;
	}

	public Object getObject() {
		return object;
	}

	/** Releases the wrapped object: destroys it when it is discardable. */
	public void destroy() {
		// Other objects are left to whoever owns them; a null object does nothing.
		if (object instanceof Discardable)
			((Discardable) object).destroy();
	}
}
