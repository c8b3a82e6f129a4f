// Stand-in for the data service's CLOB value: holds the text.
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

public class MirevoClobBaseString implements Clob {
	private final String text;

	public MirevoClobBaseString(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
