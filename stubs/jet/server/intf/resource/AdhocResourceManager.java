// Stand-in for the report server's ad hoc resource manager: copies the files of a folder into another folder,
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
	 * Copies the files (and subfolders) of a folder into another (made if missing).
	 * @param realm the realm of the user (unused: one realm)
	 */
	public void copyTo(String user, String realm, String toPath, String fromPath) throws IOException {
		copy(new File(fromPath), new File(toPath));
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
