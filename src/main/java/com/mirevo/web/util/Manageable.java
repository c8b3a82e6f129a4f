package com.mirevo.web.util;

/**
 * An object a manager keeps by its ID.
 */
public interface Manageable {

	/**
	 * The key a manager keeps this under. It must not change while kept, or get and remove miss
	 * it.
	 */
	public ID getID();
}
