package com.mirevo.web.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File and path tools of the web tier.
 */
public final class FileUtil {

	private FileUtil() {
	}

	private static int lastSeparator(String path) {
		// A path may use either separator. Without one this gives -1, so callers' "+ 1" starts at
		// 0.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** @return the URL of a file path. */
	public static java.net.URL getResource(String path) throws java.net.MalformedURLException {
		return new File(path).toURI().toURL();
	}

	/** @return the folder part of a path with its last separator (callers append a name): "/a/b/c.txt" gives "/a/b/". */
	public static String getFilePath(String path) {
		// A path with no separator gives "", since the end index is -1 + 1 = 0.
		return path.substring(0, lastSeparator(path) + 1);
	}

	/** @return the name part of a path: "/a/b/c.txt" gives "c.txt". */
	public static String getFileName(String path) {
		return path.substring(lastSeparator(path) + 1);
	}

	/** Delete a file, or a folder with all it holds. */
	public static boolean deleteFile(File file) {
		// A plain file lists as null, so only folders recurse. Children go first because a folder
		// is deleted only once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		// This reports only this file. A child left behind keeps its folder, so the folder also
		// reports false.
		return file.delete();
	}

	/** Delete a file, or a folder with all it holds, by its path. */
	public static boolean deletePath(String path) {
		return deleteFile(new File(path));
	}

	/** @return the suffix of the name part of a path, without its dot: "/a/b.c.txt" gives "txt"; "" if none. */
	public static String getFileSuffix(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		// The last dot counts: ".profile" gives "profile" and "a." gives "".
		return pos < 0 ? "" : name.substring(pos + 1);
	}

	/**
	 * @return the suffix of the name part of a path by a pattern whose second group is the suffix (a suffix
	 *         of two parts, like "cls.xml"), else by its last dot.
	 */
	public static String getFileSuffix(String path, Pattern suffixPattern) {
		Matcher m = suffixPattern.matcher(getFileName(path));
		// The pattern must match the whole name and have a second group; otherwise the last dot
		// decides.
		return m.matches() ? m.group(2) : getFileSuffix(path);
	}

	/** @return the name part of a path without its suffix: "/a/b/c.txt" gives "c". */
	public static String getFileNameWithoutSuffix(String path) {
		String name = getFileName(path);
		int pos = name.lastIndexOf('.');
		return pos < 0 ? name : name.substring(0, pos);
	}

	/** Copy what a stream holds into another; both streams are closed when done. */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			// Copying ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.flush();
		} finally {
			// Nested finally: out is still closed when in.close() throws.
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/** Copy a file, making the folder of the copy if needed. */
	public static void copyFile(File source, File target) throws IOException {
		// Canonical files catch "a/../b" and links to the same file. Opening the target would
		// empty it before it is read.
		if (source.getCanonicalFile().equals(target.getCanonicalFile()))
			return;
		File folder = target.getParentFile();
		if (folder != null && !folder.exists())
			folder.mkdirs();
		// Both streams are closed by copyFile(InputStream, OutputStream).
		copyFile(new FileInputStream(source), new FileOutputStream(target));
		// The copy takes the source's modification time.
		target.setLastModified(source.lastModified());
	}

	public static void copyFile(String source, String target) throws IOException {
		copyFile(new File(source), new File(target));
	}

	/**
	 * Copy what a folder holds into another: the files and folders the filter accepts (all if it is null),
	 * the folders with what they hold.
	 */
	public static void copyPath(String sourceDir, String targetDir, FileFilter filter) throws IOException {
		File source = new File(sourceDir);
		File target = new File(targetDir);
		if (source.getCanonicalFile().equals(target.getCanonicalFile()))
			return;
		// The filter applies at every level, to folders too. A filter that rejects folders copies
		// only the top files.
		File[] children = filter == null ? source.listFiles() : source.listFiles(filter);
		// null when the source is no folder or can't be read. The target is then not made.
		if (children == null)
			return;
		target.mkdirs();
		for (File child : children) {
			File copy = new File(target, child.getName());
			if (child.isDirectory())
				copyPath(child.getPath(), copy.getPath(), filter);
			else
				copyFile(child, copy);
		}
	}

	/**
	 * @return the files of a folder the filter accepts (all if it is null), and those of its sub folders the
	 *         folder filter accepts (none if it is null).
	 */
	public static List listFiles(File dir, FileFilter filter, FileFilter dirFilter) {
		List result = new ArrayList();
		File[] children = dir.listFiles();
		if (children == null)
			return result;
		for (File child : children) {
			if (child.isDirectory()) {
				// Folders are never added themselves; their files pass the same two filters.
				if (dirFilter != null && dirFilter.accept(child))
					result.addAll(listFiles(child, filter, dirFilter));
			} else if (filter == null || filter.accept(child)) {
				result.add(child);
			}
		}
		return result;
	}

	/** @return the files sorted by their names. */
	public static List sortFilesByName(List files) {
		List sorted = new ArrayList(files);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				return ((File) a).getName().compareTo(((File) b).getName());
			}
		});
		return sorted;
	}

	/**
	 * @return an ID of what a folder holds (the names, sizes and times of its files): it changes when a file
	 *         is added, removed or changed.
	 */
	public static ID watchDir(File dir) {
		List state = new ArrayList();
		state.add(dir.getAbsolutePath());
		File[] children = dir.listFiles();
		if (children != null) {
			// listFiles gives no set order, so sorting keeps one state giving one ID.
			Arrays.sort(children);
			// Only direct children count. A change deeper down shows only when it alters a child's
			// length or time.
			for (File child : children)
				state.add(child.getName() + ':' + child.length() + ':' + child.lastModified());
		}
		// A name-based ID, so the same state always gives the same ID.
		return Tools.getUniqueID((String[]) state.toArray(new String[0]));
	}

	/** Write the files (folders with what they hold) into a new zip file. */
	public static void buildZipFile(String zipPath, List files) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			for (Object file : files)
				addToZip(zip, (File) file, ((File) file).getName());
		} finally {
			zip.close();
		}
	}

	private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// An empty folder adds no entry. Entry names join with '/', as zip entries use.
			File[] children = file.listFiles();
			for (int i = 0; children != null && i < children.length; i++)
				addToZip(zip, children[i], entryName + "/" + children[i].getName());
			return;
		}
		zip.putNextEntry(new ZipEntry(entryName));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				zip.write(buf, 0, n);
		} finally {
			in.close();
		}
		zip.closeEntry();
	}
}
