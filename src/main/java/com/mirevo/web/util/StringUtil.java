package com.mirevo.web.util;

/**
 * String tools of the web tier.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** @return the eight hexadecimal digits of an int, with leading zeros. */
	public static String intToHexString(int value) {
		String hex = Integer.toHexString(value);
		return "00000000".substring(hex.length()) + hex;
	}
}
