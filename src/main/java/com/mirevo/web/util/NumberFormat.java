package com.mirevo.web.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A number format a manager keeps by its ID.
 */
public class NumberFormat extends DecimalFormat implements Manageable, Discardable {

	private static final long serialVersionUID = 1L;
	private ID id;

	public NumberFormat(ID id, String pattern, DecimalFormatSymbols symbols) {
		super(pattern, symbols);
		this.id = id;
	}

	public ID getID() {
		return this.id;
	}

	public void destroy() {
	}
}
