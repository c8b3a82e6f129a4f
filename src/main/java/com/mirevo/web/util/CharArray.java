package com.mirevo.web.util;

/**
 * A growable buffer of characters that converters and readers put text into.
 */
public final class CharArray {

	private final StringBuilder chars = new StringBuilder();

	/** Append <code>len</code> characters of <code>src</code> from <code>offset</code>. */
	public void put(char[] src, int offset, int len) {
		// An offset or length outside src throws IndexOutOfBoundsException and appends nothing.
		chars.append(src, offset, len);
	}

	public String toString() {
		return chars.toString();
	}
}
