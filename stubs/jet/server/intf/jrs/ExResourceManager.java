// Stand-in for the report server's resource manager: the resource tree of the report home (nodes, their files,
// versions, properties and permissions), as the web tier asks it.
package jet.server.intf.jrs;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permission;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

public interface ExResourceManager {

	PathInfo getPathInfo(String user, String path) throws RptServerException;

	boolean isNodeExist(String path, String user);

	/** @return the PathInfos of a folder's nodes. */
	Vector getSubnodes(String user, String path) throws RptServerException;

	/** @return the PathInfos of the catalogs of a folder, or of its nearest ancestor that has some. */
	Vector getCatalogsInPath(String user, String path) throws RptServerException;

	/** @return the catalog linked to the nearest folder above a node that links one, null for none. */
	String getInheritedLinkedCatalog(String user, String path) throws RptServerException;

	boolean checkPermission(String user, String path, Permission permission) throws NoSuchUserException, UnknownResource;

	/** @return the file of a version (the archived file of an older one); it must exist. */
	File getHistFile(String realPath) throws RptServerException;

	VersionRecord getVersion(String user, String path, int version) throws RptServerException, UnknownResource;

	ReportVersionRecord getReportVersion(String user, String path, int version)
			throws NoPrivilegeException, UnknownResource, RptServerException;

	CatalogVersionRecord getCatalogVersion(String user, String path, int version)
			throws NoPrivilegeException, UnknownResource, RptServerException;

	LCVersionRecord getLCVersion(String user, String path, int version) throws NoPrivilegeException, UnknownResource;

	/**
	 * Adds a node to a folder (props "jrs.node_name", "jrs.deploy_from_file" or "jrs.result" the file copied in,
	 * "jrs.node_type", "jrs.node_desc", other "jrs.*" kept as the node's properties); a node that exists gets a
	 * new version.
	 */
	VersionRecord addResource(String user, String parentPath, Properties props, Object ctx)
			throws NoPrivilegeException, NodeExistsException, UnknownResource;

	/** Adds a result (props as addResource's, "jrs.result" its file) to the folder of a report. */
	VersionRecord addResultInReport(String user, String reportPath, Properties props)
			throws NoPrivilegeException, NodeExistsException, UnknownResource;

	void setNodeProperties(String user, String path, Properties props, Object ctx)
			throws NoPrivilegeException, NodeExistsException, UnknownResource, RptServerException;

	/** @return the tree path of a user's archive folder. */
	String getArchivePath(String user);

	/** @return the folder (made if missing) of a tree path. */
	String getLocalPath(String path);
}
