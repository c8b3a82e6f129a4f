package com.mirevo.web.util;

import java.util.Properties;

/**
 * A relation from a left vertex to a right vertex (the left one may be null
 * for a relation that starts a path), with the properties it was made with.
 */
public final class Relation {

	private final Object left;

	private final Object right;

	/**
	 * java.util.Properties, not this package's Properties.
	 */
	private final Properties properties;

	public Relation(Object left, Object right, Properties properties) {
		this.left = left;
		this.right = right;
		this.properties = properties;
	}

	public Object left() {
		return left;
	}

	public Object right() {
		return right;
	}

	public Properties getProperties() {
		return properties;
	}

	public String toString() {
		// A relation that starts a path shows as "null->b".
		return left + "->" + right;
	}
}
