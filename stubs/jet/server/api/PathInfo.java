// Stand-in for the report server's information on a node of its resource tree: tree path, name, file, kind
// (told by the file's suffix or the node's type), latest version and the node's properties ("jrs.*" keys).
package jet.server.api;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

public class PathInfo {

	private final String path;
	private final File file;
	private final Properties props;
	private final int latestVersionNumber;

	public PathInfo(String path, File file, Properties props, int latestVersionNumber) {
		this.path = path;
		this.file = file;
		this.props = props;
		this.latestVersionNumber = latestVersionNumber;
	}

	/** @return the node's path in the tree ("/" the public root, "/USERFOLDERPATH/name/..." a user's). */
	public String getPath() {
		return path;
	}

	public String getName() {
		if ("/".equals(path))
			return "/";
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** @return the path of the folder holding the node, with its last "/" ("/" for a node of the root). */
	public String getParentPath() {
		if ("/".equals(path))
			return "/";
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(0, p.lastIndexOf('/') + 1);
	}

	/** @return the file (or folder) of the node's latest version. */
	public String getRealPath() throws RptServerException {
		return file.getAbsolutePath();
	}

	public boolean isDir() {
		return file.isDirectory();
	}

	public long getLastModified() {
		return file.lastModified();
	}

	public int getLatestVersionNumber() {
		return latestVersionNumber;
	}

	public String getDescription() {
		return props.getProperty("jrs.node_desc", "");
	}

	public int getStatus() {
		return Integer.parseInt(props.getProperty("jrs.node_status", "0"));
	}

	private String suffix() {
		String name = getName().toLowerCase(Locale.ROOT);
		if (name.endsWith(".cls.xml") || name.endsWith(".cat.xml"))
			return name.substring(name.length() - 7);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	private boolean is(String... suffixes) {
		if (isDir())
			return false;
		String s = suffix();
		for (String x : suffixes) {
			if (x.equals(s))
				return true;
		}
		return false;
	}

	public boolean isReport() {
		return is("cls", "clx", "rpt", "cls.xml");
	}

	public boolean isStudioReport() {
		return is("wls");
	}

	public boolean isLC() {
		return is("lc");
	}

	public boolean isCatalog() {
		return is("cat", "cat.xml");
	}

	public boolean isJDashboard() {
		return is("dsh");
	}

	/** @return whether the node is a report result (node type 1). */
	public boolean isResult() {
		return "1".equals(props.getProperty("jrs.node_type"));
	}

	/** @return whether the folder is a dynamic one (its files written straight into it, not deployed as nodes). */
	public boolean isDynamic() {
		return flag("jrs.dynamic");
	}

	public boolean isEnableLinkedCatalog() {
		return flag("jrs.enable.linked.catalog");
	}

	public boolean isUseInherited() {
		return flag("jrs.is.use.inherited");
	}

	public String getLinkedCatalog() {
		return props.getProperty("jrs.linked.catalog");
	}

	public boolean isEnableNLS() {
		return flag("jrs.enable_nls");
	}

	/** @return the node's profile, null for none. */
	public String getProfileName() {
		return props.getProperty("jrs.profile");
	}

	public boolean isEnableArchivePolicy() {
		return flag("jrs.enable_archive_policy");
	}

	public boolean isArchiveNewVersion() {
		return flag("jrs.archive_new_version");
	}

	/** @return the most versions kept, 0 for no limit. */
	public int getMaxVersionAmount() {
		return Integer.parseInt(props.getProperty("jrs.maxversion", "0"));
	}

	/** @return the node's properties. */
	public Properties getProperties() {
		return props;
	}

	private boolean flag(String key) {
		return Boolean.parseBoolean(props.getProperty(key));
	}

	public String toString() {
		return path;
	}
}
