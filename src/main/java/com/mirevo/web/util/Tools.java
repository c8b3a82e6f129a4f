package com.mirevo.web.util;

import com.mirevo.web.WRException;
import com.mirevo.web.service.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
	 * @return an input stream of a resource of the web tier, or null if there is none.
	 */
	public static InputStream getResourceAsStream(String name) {
		return Tools.class.getClassLoader().getResourceAsStream(name);
	}

	/**
	 * Load the properties of a resource of the web tier (see <code>getResourceAsStream</code>).
	 *
	 * @return the properties; empty, and the error logged, when the resource can not be read.
	 */
	public static Properties getProperties(String name) {
		Properties props = new Properties();
		try (InputStream in = getResourceAsStream(name)) {
			if (in == null)
				throw new IOException("Can not find resource " + name);
			props.load(in);
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
		}
		return props;
	}

	/** @return the id of a text. */
	public static ID parseID(String id) {
		return new ID(id);
	}
}
