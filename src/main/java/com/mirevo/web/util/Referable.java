package com.mirevo.web.util;

/**
 * An object shared by several users, which counts the references to it
 * and may be discarded once the count is back to 0.
 */
public interface Referable {

	/** Counts one more reference. */
	public void addRef();

	/** Counts one reference less. */
	public void release();

	/** @return the number of references held. */
	public int count();
}
