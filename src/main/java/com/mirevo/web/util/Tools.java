package com.mirevo.web.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.service.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Common tools of the web tier: unique ids and the resources it ships.
 */
public final class Tools {

	private Tools() {
	}

	/** @return a new unique id. */
	public static ID getUniqueID() {
		return new ID(UUID.randomUUID().toString());
	}

	/** @return the id the strings name: equal strings give equal ids. */
	public static ID getUniqueID(String[] names) {
		return new ID(UUID.nameUUIDFromBytes(String.join("\u0000", names).getBytes(StandardCharsets.UTF_8)).toString());
	}

	/** @return the URL of a resource of the web tier, or null if there is none. */
	public static java.net.URL getResource(String name) {
		return Tools.class.getClassLoader().getResource(name);
	}

	/**
	 * @return an input stream of a resource of the web tier.
	 * @throws IOException when there is no such resource.
	 */
	public static InputStream getResourceAsStream(String name) throws IOException {
		InputStream in = Tools.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new java.io.FileNotFoundException("Can not find resource " + name);
		return in;
	}

	/**
	 * Load the properties of a resource of the web tier (see <code>getResourceAsStream</code>).
	 *
	 * @return the properties; empty, and the error logged, when the resource can not be read.
	 */
	public static Properties getProperties(String name) {
		Properties props = new Properties();
		try (InputStream in = getResourceAsStream(name)) {
			props.load(in);
		} catch (IOException e) {
			Logger.logE(new WRException(ErrorCodes.FILE_IO, e));
		}
		return props;
	}

	/** @return the id of a text. */
	public static ID parseID(String id) {
		return new ID(id);
	}

	/** @return the set of the strings (in their order). */
	public static Set stringArrayToSet(String[] strings) {
		return new LinkedHashSet(Arrays.asList(strings));
	}

	/** Sorts the elements of a list from an index on by a comparator. */
	public static void sort(List list, int fromIndex, Comparator comparator) {
		List part = list.subList(fromIndex, list.size());
		List sorted = new ArrayList(part);
		Collections.sort(sorted, comparator);
		for (int i = 0; i < sorted.size(); i++)
			part.set(i, sorted.get(i));
	}

	/**
	 * @return the frame of the call stack at a depth: 1 is the method calling this one, 2 the method calling
	 *         that one, and so on (the outermost frame if the stack is not that deep).
	 */
	public static StackTraceElement getCaller(int depth) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		return stack[Math.min(depth, stack.length - 1)];
	}
}
