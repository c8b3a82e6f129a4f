// Stand-in for the report server's ad hoc resource manager: copies a file or folder (a user's uploaded file) to a path,
// and lists a user's uploaded files (report home users/<user>/upload).
package jet.server.intf.resource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AdhocResourceManager {

	/** The report home whose users/<user>/upload folders hold the users' uploaded files (null: none). */
	private final String homePath;

	public AdhocResourceManager() {
		this(null);
	}

	public AdhocResourceManager(String homePath) {
		this.homePath = homePath;
	}

	/** @return the names of the files a user uploaded into a folder (empty when there are none). */
	public String[] listFiles(String user, String path) throws IOException {
		if (homePath == null)
			throw new IOException("No report home");
		String[] names = new File(new File(homePath, "users" + File.separator + user + File.separator + "upload"), path)
				.list();
		return names == null ? new String[0] : names;
	}

	/**
	 * Copies a file or folder (a path, else the name of a file the user uploaded) to a path; into it when that is a
	 * folder and the file one.
	 * @param realm the realm of the user (unused: one realm)
	 */
	public void copyTo(String user, String realm, String fromPath, String toPath) throws IOException {
		File from = new File(fromPath), to = new File(toPath);
		if (!from.exists() && homePath != null)
			from = new File(homePath, "users" + File.separator + user + File.separator + "upload" + File.separator + fromPath);
		copy(from, from.isFile() && to.isDirectory() ? new File(to, from.getName()) : to);
	}

	private static void copy(File from, File to) throws IOException {
		if (!from.exists())
			throw new IOException("No folder " + from);
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (String name : names)
				copy(new File(from, name), new File(to, name));
		} else {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
