package com.mirevo.web.util;

import java.io.Serializable;

/**
 * An identifier of a process, channel, handle or resource; equal when its text is.
 */
public final class ID implements Serializable {

	private static final long serialVersionUID = -2935118411406232176L;

	private final String id;

	public ID(String id) {
		// With null rejected, equals and hashCode need no null checks.
		if (id == null)
			throw new IllegalArgumentException("The id can not be null.");
		this.id = id;
	}

	public boolean equals(Object o) {
		// Only the text counts, and case matters.
		return o instanceof ID && id.equals(((ID) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
