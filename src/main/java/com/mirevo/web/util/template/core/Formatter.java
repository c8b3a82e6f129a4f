package com.mirevo.web.util.template.core;

/**
 * Formats the value of a template variable; index is the variable's position in its blocks ("0-2").
 */
public interface Formatter {

	/**
	 * Returns the text shown for the value at the given block position.
	 */
	public String format(Object value, String index);
}
