package com.mirevo.web.util;

/**
 * Two names kept together: a left one and a right one, and an additional value that goes with them (the linked
 * column of a drill-down parameter, the SQL type of a detail field ...), null if none.
 */
public class Pair {

	public String L;
	public String R;
	/**
	 * Neither constructor sets A; it stays null until assigned.
	 */
	public String A;

	public Pair() {
	}

	public Pair(String l, String r) {
		this.L = l;
		this.R = r;
	}
}
