// Stand-in for the report engine's font: a Java font with the name it maps to on the web.
package com.mirevo.awt;

public class JFont extends java.awt.Font {

	private final String mapFontName;

	public JFont(String name, int style, int size) {
		super(name.startsWith("*") ? name.substring(1) : name, style, size);
		this.mapFontName = name.startsWith("*") ? name.substring(1) : name;
	}

	public String getMapFontName() {
		return mapFontName;
	}
}
