/*
 * Loads and caches lists of names read from .properties resources, keyed by base name, through one
 * lazily created shared instance. getNames creates and fills a list on the first request for a
 * base name. Later calls return that same cached collection.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.util.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PropertyFilter {

	private Map names = new HashMap();
	private static PropertyFilter instance;
	private static String extension = ".properties";

	private PropertyFilter() {
	}

	public static synchronized PropertyFilter getInstance() {
		if (instance == null) {
			instance = new PropertyFilter();
		}
		return instance;
	}

	public synchronized Collection getNames(String baseName) {
		// The empty list is stored before loading so that loadNames can find and fill it. If the
		// file fails partway, whatever was read stays cached and is never reloaded.
		if (names.get(baseName) == null) {
			names.put(baseName, new ArrayList());
			loadNames(baseName);
		}
		return (Collection) names.get(baseName);
	}

	private synchronized void loadNames(String baseName) {
		String fileName = baseName + extension;
		InputStream in = null;
		BufferedReader reader = null;
		try {
			in = Tools.getResourceAsStream(fileName);
			reader = new BufferedReader(new InputStreamReader(in));
			String name = null;
			List list = (List) names.get(baseName);
			while ((name = reader.readLine()) != null) {
				// Lines starting with * and blank lines are skipped. Every other line loses its
				// first character, so "+Title" is stored as "Title".
				if (name.startsWith("*") || name.trim().length() == 0) {
					continue;
				}
				list.add(name.substring(1));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
}
