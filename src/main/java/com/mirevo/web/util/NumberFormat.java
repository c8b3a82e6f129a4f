package com.mirevo.web.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;

/**
 * A number format a manager keeps by its ID.
 */
public class NumberFormat extends DecimalFormat implements Manageable, Discardable {

	private static final long serialVersionUID = 1L;
	private ID id;
	private boolean plain; // the number as it is

	public NumberFormat(ID id, String pattern, DecimalFormatSymbols symbols) {
		super(pattern, symbols);
		this.id = id;
	}

	/** A format that shows a number as it is (its String.valueOf), as a value with no pattern shows. */
	public NumberFormat(ID id, DecimalFormatSymbols symbols) {
		// "0" only gives the parent a valid pattern. With plain set, the format methods below
		// bypass it.
		this(id, "0", symbols);
		this.plain = true;
	}

	public String format(BigDecimal number) {
		// BigDecimal text may use exponent form: new BigDecimal("1E+3") gives "1E+3".
		return plain ? String.valueOf(number) : super.format(number);
	}

	public StringBuffer format(long number, StringBuffer to, FieldPosition pos) {
		return plain ? to.append(number) : super.format(number, to, pos);
	}

	public StringBuffer format(double number, StringBuffer to, FieldPosition pos) {
		// StringBuffer text of a double: 1.0 gives "1.0", 1e10 gives "1.0E10".
		return plain ? to.append(number) : super.format(number, to, pos);
	}

	public ID getID() {
		return this.id;
	}

	/**
	 * Nothing to release; HashManager.destroy still calls it.
	 */
	public void destroy() {
	}
}
