// Stand-in for the report server's version record of a resource: its number, file and creation time.
package jet.server.api;

import java.io.File;
import java.util.Date;

public class VersionRecord {

	private final String path;
	private final int versionNumber;
	private final String realPath;

	public VersionRecord(String path, int versionNumber, String realPath) {
		this.path = path;
		this.versionNumber = versionNumber;
		this.realPath = realPath;
	}

	/** @return the node's path in the resource tree. */
	public String getPath() {
		return path;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public String getRealPath() {
		return realPath;
	}

	/** @return the time the version's file was written. */
	public Date getCreatedTime() {
		return new Date(new File(realPath).lastModified());
	}
}
