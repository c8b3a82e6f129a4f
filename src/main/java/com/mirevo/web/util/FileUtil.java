package com.mirevo.web.util;

import java.io.File;

/**
 * File and path tools of the web tier.
 */
public final class FileUtil {

	private FileUtil() {
	}

	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** @return the folder part of a path, without its last separator: "/a/b/c.txt" gives "/a/b". */
	public static String getFilePath(String path) {
		int pos = lastSeparator(path);
		return pos < 0 ? "" : path.substring(0, pos);
	}

	/** @return the name part of a path: "/a/b/c.txt" gives "c.txt". */
	public static String getFileName(String path) {
		return path.substring(lastSeparator(path) + 1);
	}

	/** Delete a file, or a folder with all it holds. */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		return file.delete();
	}
}
