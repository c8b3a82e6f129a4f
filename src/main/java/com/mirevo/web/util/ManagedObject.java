package com.mirevo.web.util;

/**
 * An object a manager keeps by its ID: the ID is a new unique one,
 * given when the object is created.
 */
public abstract class ManagedObject implements Manageable {

	private final ID id;

	protected ManagedObject() {
		// A random UUID, so objects made this way get distinct keys.
		this.id = Tools.getUniqueID();
	}

	/** An object known by an id given to it. */
	protected ManagedObject(ID id) {
		// Objects given the same id replace each other in a HashManager.
		this.id = id;
	}

	public ID getID() {
		return id;
	}
}
