// Stand-in for the report server's user preferences: each user's preferences, by key, in the file
// preferences/<user>.properties of the report home, so that they outlive a restart.
package jet.server.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class UserPreferenceManager {

	private final File folder;

	public UserPreferenceManager(File folder) {
		this.folder = folder;
	}

	private File file(String userID) {
		return new File(folder, userID + ".properties");
	}

	/** @return all the preferences of a user. */
	public synchronized Properties getUserPreference(String userID) {
		Properties p = new Properties();
		File f = file(userID);
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return p;
	}

	/** @return a preference of a user, or null if it is not set. */
	public String get(String userID, String key) {
		return getUserPreference(userID).getProperty(key);
	}

	public synchronized void set(String userID, String key, String value) throws IOException {
		Properties p = getUserPreference(userID);
		p.setProperty(key, value);
		folder.mkdirs();
		try (OutputStream out = new FileOutputStream(file(userID))) {
			p.store(out, null);
		}
	}
}
