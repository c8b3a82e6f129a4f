package com.mirevo.web.util;

/**
 * Two names kept together: a left one and a right one.
 */
public class Pair {

	public String L;
	public String R;

	public Pair() {
	}

	public Pair(String l, String r) {
		this.L = l;
		this.R = r;
	}
}
