package com.mirevo.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

/**
 * The properties that the web tier loads from its classpath resources (see <code>Tools.getProperties</code>),
 * in the order of their file.
 */
public class Properties extends LinkedHashMap {

	private static final long serialVersionUID = 6470090944414208496L;

	/** Read the properties of a stream in the form of <code>java.util.Properties</code>, keeping their order. */
	public void load(InputStream in) throws IOException {
		// Properties.load calls put per entry in file order. Routing put into this LinkedHashMap
		// keeps that order, which a Hashtable loses.
		new java.util.Properties() {
			private static final long serialVersionUID = 1L;

			public synchronized Object put(Object key, Object value) {
				// A repeated key keeps its first position and takes the last value.
				return Properties.this.put(key, value);
			}
		}.load(in);
	}

	public String getProperty(String key) {
		return (String) get(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}
}
