// Stand-in for the report server's resource manager over the report home: public/ holds "/" of the tree, a user's
// folder "/USERFOLDERPATH/<name>" is users/<name>/ (their components "/COMPONENT_LIB/USERFOLDERPATH/<name>" are
// users/<name>/COMPONENT_LIB/); each node is its file or folder. A node's properties and latest version number are
// kept in .jrs/<name>.properties beside it, its older versions as .jrs/<name>.v<number>. Permissions come from the
// report home's permissions.properties (key: a tree path, value: "user:letters,...", "*" any user, letters v r w x);
// the nearest path listed above a node decides, and a node with none listed grants every permission.
package jet.server.jrserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import com.mirevo.web.util.json.JSONObject;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permission;
import jet.server.api.Permissions;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;

public class JRResourceManager implements ExResourceManager {

	public static final String USERFOLDERPATH = "USERFOLDERPATH";
	public static final String COMPONENT_LIB = "COMPONENT_LIB";
	static final String META = ".jrs";

	private final File home;

	public JRResourceManager(String reportHome) {
		this.home = new File(reportHome);
	}

	/** @return the realm the server's users belong to. */
	public String getRealm() {
		return "defaultRealm";
	}

	/** @return the tree path in its plain form: a leading "/", no trailing one, no empty or "." parts. */
	public static String normalize(String path) {
		List<String> parts = parts(path);
		return parts.isEmpty() ? "/" : "/" + String.join("/", parts);
	}

	static List<String> parts(String path) {
		List<String> parts = new ArrayList<>();
		for (String s : (path == null ? "" : path.replace('\\', '/')).split("/")) {
			if (s.isEmpty() || s.equals("."))
				continue;
			if (s.equals(".."))
				throw new IllegalArgumentException("No '..' in a resource path: " + path);
			parts.add(s);
		}
		return parts;
	}

	/** @return the file or folder of a tree path; a user's root folder is made when first asked. */
	public File toFile(String path) {
		List<String> p = parts(path);
		File f;
		if (!p.isEmpty() && p.get(0).equals(USERFOLDERPATH)) {
			f = new File(home, "users");
			if (p.size() > 1) {
				f = new File(f, p.get(1));
				if (p.size() == 2)
					f.mkdirs();
			}
			p = p.subList(Math.min(2, p.size()), p.size());
		} else if (p.size() >= 2 && p.get(0).equals(COMPONENT_LIB) && p.get(1).equals(USERFOLDERPATH)) {
			f = new File(home, "users");
			if (p.size() > 2) {
				f = new File(new File(f, p.get(2)), COMPONENT_LIB);
				if (p.size() == 3)
					f.mkdirs();
			}
			p = p.subList(Math.min(3, p.size()), p.size());
		} else {
			f = new File(home, "public");
			if (p.isEmpty())
				f.mkdirs();
		}
		for (String s : p)
			f = new File(f, s);
		return f;
	}

	private static File metaFile(File node) {
		return new File(new File(node.getParentFile(), META), node.getName() + ".properties");
	}

	private static File versionFile(File node, int version) {
		return new File(new File(node.getParentFile(), META), node.getName() + ".v" + version);
	}

	static Properties readProps(File node) {
		Properties props = new Properties();
		File meta = metaFile(node);
		if (meta.isFile()) {
			try (InputStream in = new FileInputStream(meta)) {
				props.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + meta, e);
			}
		}
		return props;
	}

	static void writeProps(File node, Properties props) throws IOException {
		File meta = metaFile(node);
		meta.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(meta)) {
			props.store(out, "resource node " + node.getName());
		}
	}

	private static int latest(File node, Properties props) {
		return Integer.parseInt(props.getProperty("jrs.version", node.exists() ? "1" : "0"));
	}

	private PathInfo info(String path, File f) {
		Properties props = readProps(f);
		return new PathInfo(normalize(path), f, props, latest(f, props));
	}

	public PathInfo getPathInfo(String user, String path) throws RptServerException {
		File f = toFile(path);
		if (!f.exists())
			throw new RptServerException("Unknown resource " + path);
		return info(path, f);
	}

	public boolean isNodeExist(String path, String user) {
		return toFile(path).exists();
	}

	public Vector getSubnodes(String user, String path) throws RptServerException {
		File dir = toFile(path);
		if (!dir.isDirectory())
			throw new RptServerException("Not a folder: " + path);
		String base = normalize(path);
		boolean userRoot = parts(base).size() == 2 && parts(base).get(0).equals(USERFOLDERPATH);
		String[] names = dir.list();
		Arrays.sort(names);
		Vector list = new Vector();
		for (String name : names) {
			if (name.startsWith(".") || (userRoot && name.equals(COMPONENT_LIB)))
				continue;
			String child = base.equals("/") ? "/" + name : base + "/" + name;
			list.add(info(child, new File(dir, name)));
		}
		return list;
	}

	public Vector getCatalogsInPath(String user, String path) throws RptServerException {
		String folder = normalize(path);
		while (true) {
			Vector cats = new Vector();
			for (Object o : getSubnodes(user, folder)) {
				if (((PathInfo) o).isCatalog())
					cats.add(o);
			}
			if (!cats.isEmpty() || folder.equals("/"))
				return cats;
			folder = parent(folder);
			if (parts(folder).size() == 1 && parts(folder).get(0).equals(USERFOLDERPATH))
				return cats;
		}
	}

	public String getInheritedLinkedCatalog(String user, String path) throws RptServerException {
		String p = normalize(path);
		while (!p.equals("/")) {
			p = parent(p);
			File f = toFile(p);
			if (!f.exists())
				break;
			Properties props = readProps(f);
			if (Boolean.parseBoolean(props.getProperty("jrs.enable.linked.catalog"))
					&& props.getProperty("jrs.linked.catalog") != null)
				return props.getProperty("jrs.linked.catalog");
		}
		return null;
	}

	static String parent(String path) {
		List<String> p = parts(path);
		return p.size() <= 1 ? "/" : "/" + String.join("/", p.subList(0, p.size() - 1));
	}

	/** @return the permission letters the report home's permissions file gives a user on a node, null for all. */
	private String letters(String user, String path) {
		File file = new File(home, "permissions.properties");
		if (!file.isFile())
			return null;
		Properties perms = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			perms.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (String p = normalize(path);; p = parent(p)) {
			String entry = perms.getProperty(p);
			if (entry != null) {
				String any = "";
				for (String part : entry.split(",")) {
					String[] kv = part.trim().split(":", 2);
					if (kv[0].equals(user))
						return kv.length > 1 ? kv[1] : "";
					if (kv[0].equals("*"))
						any = kv.length > 1 ? kv[1] : "";
				}
				return any;
			}
			if (p.equals("/"))
				return null;
		}
	}

	public boolean checkPermission(String user, String path, Permission permission)
			throws NoSuchUserException, UnknownResource {
		if (!toFile(path).exists())
			throw new UnknownResource("Unknown resource " + path);
		String letters = letters(user, path);
		return letters == null || letters.indexOf(Permissions.letterOf(permission)) >= 0;
	}

	private void check(String user, String path, Permission permission) throws NoPrivilegeException, UnknownResource {
		try {
			if (!checkPermission(user, path, permission))
				throw new NoPrivilegeException(user + " has no " + permission + " permission on " + path);
		} catch (NoSuchUserException e) {
			throw new NoPrivilegeException(e.getMessage(), e);
		}
	}

	public File getHistFile(String realPath) throws RptServerException {
		File f = new File(realPath);
		if (!f.exists())
			throw new RptServerException("No file " + realPath);
		return f;
	}

	/** @return the file of a version of a node: the latest for -1, 0 or the latest number, else the archived one. */
	private File versionOf(String path, int version) throws UnknownResource {
		File f = toFile(path);
		if (!f.exists())
			throw new UnknownResource("Unknown resource " + path);
		int latest = latest(f, readProps(f));
		if (version <= 0 || version == latest)
			return f;
		File old = versionFile(f, version);
		if (!old.exists())
			throw new UnknownResource("No version " + version + " of " + path);
		return old;
	}

	private int number(String path, int version) {
		File f = toFile(path);
		return version <= 0 ? latest(f, readProps(f)) : version;
	}

	public VersionRecord getVersion(String user, String path, int version) throws RptServerException, UnknownResource {
		return new VersionRecord(normalize(path), number(path, version), versionOf(path, version).getAbsolutePath());
	}

	public ReportVersionRecord getReportVersion(String user, String path, int version)
			throws NoPrivilegeException, UnknownResource, RptServerException {
		check(user, path, Permissions.P_READ);
		return new ReportVersionRecord(normalize(path), number(path, version), versionOf(path, version).getAbsolutePath());
	}

	public CatalogVersionRecord getCatalogVersion(String user, String path, int version)
			throws NoPrivilegeException, UnknownResource, RptServerException {
		check(user, path, Permissions.P_READ);
		return new CatalogVersionRecord(normalize(path), number(path, version), versionOf(path, version).getAbsolutePath());
	}

	public LCVersionRecord getLCVersion(String user, String path, int version) throws NoPrivilegeException, UnknownResource {
		check(user, path, Permissions.P_READ);
		File f = versionOf(path, version);
		Map props = new JSONObject();
		try {
			Object p = new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8")).opt("props");
			if (p instanceof Map)
				props = (Map) p;
		} catch (IOException | RuntimeException e) {
			throw new UnknownResource("Cannot read the component " + path + ": " + e.getMessage(), e);
		}
		return new LCVersionRecord(normalize(path), number(path, version), f.getAbsolutePath(), prop(props, "Author"),
				prop(props, "AuthorEMail"), prop(props, "Description"));
	}

	private static String prop(Map props, String key) {
		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (key.equalsIgnoreCase(String.valueOf(e.getKey())))
				return e.getValue() == null ? null : String.valueOf(e.getValue());
		}
		return null;
	}

	public VersionRecord addResource(String user, String parentPath, Properties props, Object ctx)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		File dir = toFile(parentPath);
		if (!dir.isDirectory())
			throw new UnknownResource("Unknown folder " + parentPath);
		check(user, parentPath, Permissions.P_WRITE);
		String name = props.getProperty("jrs.node_name");
		if (name == null || name.isEmpty() || name.contains("/") || name.startsWith("."))
			throw new UnknownResource("Bad node name " + name);
		String from = props.getProperty("jrs.deploy_from_file", props.getProperty("jrs.result"));
		File node = new File(dir, name);
		String path = normalize(parentPath + "/" + name);
		try {
			Properties meta = readProps(node);
			int version = 1;
			if (node.exists()) {
				if (from == null || node.isDirectory())
					throw new NodeExistsException("The node " + path + " exists");
				version = latest(node, meta) + 1;
				File old = versionFile(node, version - 1);
				old.getParentFile().mkdirs();
				Files.copy(node.toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			if (from == null) {
				node.mkdirs();
			} else {
				Files.copy(new File(from).toPath(), node.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			for (String key : props.stringPropertyNames()) {
				if (!key.equals("jrs.deploy_from_file") && !key.equals("jrs.node_name"))
					meta.setProperty(key, props.getProperty(key));
			}
			meta.setProperty("jrs.version", String.valueOf(version));
			writeProps(node, meta);
			return new VersionRecord(path, version, node.getAbsolutePath());
		} catch (IOException e) {
			throw new UnknownResource("Cannot deploy " + from + " to " + path + ": " + e, e);
		}
	}

	public VersionRecord addResultInReport(String user, String reportPath, Properties props)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		if (!toFile(reportPath).exists())
			throw new UnknownResource("Unknown report " + reportPath);
		return addResource(user, parent(reportPath), props, null);
	}

	public void setNodeProperties(String user, String path, Properties props, Object ctx)
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RptServerException {
		File node = toFile(path);
		if (!node.exists())
			throw new UnknownResource("Unknown resource " + path);
		check(user, path, Permissions.P_WRITE);
		Properties meta = readProps(node);
		for (String key : props.stringPropertyNames())
			meta.setProperty(key, props.getProperty(key));
		try {
			writeProps(node, meta);
		} catch (IOException e) {
			throw new RptServerException("Cannot write the properties of " + path, e);
		}
	}

	public String getArchivePath(String user) {
		return "/" + USERFOLDERPATH + "/" + user;
	}

	public String getLocalPath(String path) {
		File f = toFile(path);
		f.mkdirs();
		return f.getAbsolutePath();
	}
}
