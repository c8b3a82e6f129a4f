/*
 * Writes a dashboard as indented JSON text to a .dsh file and publishes that file to a chosen
 * destination. saveAs first serializes the dashboard into the temp subfolder of a VFS proc entry
 * keyed by the j$vm_pid and jrd_dsbid values. It then copies the file and its resources to a real
 * path, deploys it as a new server node, overwrites an existing node's files, or copies it into a
 * dynamic folder. Finally it sets the ResourceDef path, display name and, on first saves, its
 * type, and refreshes it through ResourceKit.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DshResFileFilter;
import com.mirevo.web.modules.resource.service.util.Preserver;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.schedule.jrtasks.JRTUtil;

public class DashboardPreserver implements Preserver {

	/**
	 * To preserve dashboard.
	 */

	public static String encoding = "UTF8";
	/**
	 * saveTo appends this when the target path lacks it; endsWith is case-sensitive, so a name
	 * ending in .DSH still gets .dsh added.
	 */
	public static String fileExt = ".dsh";

	public void saveTo(Dashboard db, String dest_path_name) throws WRException {
		File save_file = new File(dest_path_name.endsWith(fileExt) ? dest_path_name : dest_path_name + fileExt);
		Writer out = null;

		try {
			// UTF8 is a Java alias for UTF-8; an unrecognised name would surface as
			// UnsupportedEncodingException, mapped to JAVA_EXCEPTION.
			out = new OutputStreamWriter(new FileOutputStream(save_file), encoding);
			JSONObject json_doc = (JSONObject) db.toJSONObject();
			// A null JSON object leaves an empty file behind, because the output stream has
			// already created it.
			if (json_doc != null)
				out.write(json_doc.toString(4));
			
		}
		catch (UnsupportedEncodingException e) {
			throw new WRException(ErrorCodes.JAVA_EXCEPTION, e);
		}
		catch (FileNotFoundException e) {
			throw new WRException(ErrorCodes.FILE_FOUND, e);
		}
		catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
		catch (JSONException e) {
			throw new WRException(ErrorCodes.JSON_BUILD, e);
		}
		finally {
			// out stays null when the stream could not be opened; close errors are swallowed so
			// they never replace an exception thrown from the try block.
			if (out != null) {
				try {
					out.close();
				}
				catch (Exception ignored) {

				}
			}
		}

	}

	public final static String TEST_FILE_PATH = "d:/temp/demo.dsh";
	
	@Override
	public ResourceDef saveAs(SaveAsDef actDef, UserInfo user, Object attach) throws WRException {
		File file = null;
		File rootFile = null;
		String rptID = null;
		String psDash_id = null;

		JSONObject js_obj = (JSONObject)actDef.getAttachedObject();
		psDash_id = js_obj.optString("j$vm_pid");
		rptID     = js_obj.optString("jrd_dsbid");

		VFile vfile = getDashboardFile(psDash_id, rptID);
		// The dashboard is staged in the temp subfolder of that VFS entry, and this real host
		// directory becomes the copy source for every publishing branch below.
		rootFile = ((HostDir) vfile.getFile("temp")).getRealFile();

		file = new File(rootFile, actDef.getName());

		Dashboard db = (Dashboard) attach;
		ResourceDef resDef = db.getResourceDef();
		// newSave is true when there is no ResourceDef yet or its type is NEWDASHBD; only then is
		// the type switched to DASHBOARD after publishing.
		boolean newSave = (resDef == null) ? true :
			(resDef.getType() != ResourceTypes.NEWDASHBD.intType()) ? false : true;
		if (resDef == null){
			resDef = new ResourceDef();
			db.setResourceDef(resDef);
		}
		
		// Writing the file before any publishing step means the copy and deploy branches below all
		// read this fresh file.
		saveTo((Dashboard)attach, file.getAbsolutePath());

		String dashPath = actDef.getFullName();
		String storePath = FileUtil.getFilePath(dashPath);
		
		ResourceDef tagRes = (ResourceDef)js_obj.opt("tagRes");
		
		// tagRes describes the target folder: a real path gets a plain file copy, otherwise the
		// report server decides between deploy, overwrite or dynamic copy.
		if (tagRes.isRealPath()){
			//save as a physical file
			copyDashboard(rootFile.getAbsolutePath(), tagRes.getFullPath(), actDef.getName());
			resDef.setIsRealPath(true);
		}
		else {
			ServiceContext sc = ServiceContext.getInstance();
			ExResourceManager rptServer = ResourceKit.getResourceManager();
			PathInfo folderInfo = null;
			String folderPath = null;
			boolean isDynamic = false;
			
			try {
				folderInfo = rptServer.getPathInfo(user.getUserID(), tagRes.getFullPath());
				isDynamic = folderInfo.isDynamic();
				folderPath = folderInfo.getRealPath();
			} catch (RptServerException e) {
				throw new WRException(ErrorCodes.SERV_EXCEPTION, e);
			}
			
			// Static folders are handled as server nodes; dynamic folders only receive a file copy
			// into their real path.
			if (!isDynamic) {
				if (!rptServer.isNodeExist(dashPath, user.getUserID())){
					Properties addProps = new Properties();
					// Registers a new node whose content is deployed from the staged temp file; a
					// null result from addResource is treated as failure.
					addProps.setProperty("jrs.node_type", String.valueOf(0));
					addProps.setProperty("jrs.node_name", actDef.getName());
					addProps.setProperty("jrs.deploy_from_file", file.getAbsolutePath());
					try {
						if (rptServer.addResource(user.getUserID(), storePath, addProps, null) == null)
							throw new WRException(ErrorCodes.SERV_ADD_RESOURCE);
					}
					catch (NoPrivilegeException e) {
						throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE, e);
					}
					catch (NodeExistsException e) {
						throw new WRException(ErrorCodes.SERV_NODEEXISTS, e);
					}
					catch (UnknownResource e) {
						throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, e);
					}
				} else {
					try {
						// The existing node's real path is cut to its directory, so copyDashboard
						// places the file and its resources beside it.
						String dstPath = FileUtil.getFilePath(
								rptServer.getPathInfo(user.getUserID(), dashPath).getRealPath());
						copyDashboard(rootFile.getAbsolutePath(), dstPath, actDef.getName());
						// When clustering is enabled, the history file for the destination
						// directory is updated after the overwrite.
						if (sc.getJRRptServer().isClusterEnable()) {
							try {
								JRTUtil.updateHistFile(dstPath);
							} catch (IOException e) {
								throw new WRException(ErrorCodes.FILE_FOUND, e);
							}
						}
					} catch (RptServerException e) {
						throw new WRException(ErrorCodes.SERV_EXCEPTION, e);
					}
				}
			} else {
				copyDashboard(rootFile.getAbsolutePath(), folderPath, actDef.getName());
			}
		}

		
		resDef.setPath(dashPath);
		resDef.setDisplayName(FileUtil.getFileName(dashPath));
		if (newSave)
			resDef.setType(ResourceTypes.DASHBOARD.intType());
		
		try {
			// The refreshed definition returned by ResourceKit is what the caller receives.
			return ResourceKit.updateResourceDef(user, resDef);
		}
		catch (RptServerException e) {
			throw new WRException(ErrorCodes.SERV_EXCEPTION, e);
		}
		
	}

	/**
	 * Copies the named dashboard file, then copies whatever in the source directory
	 * DshResFileFilter accepts, both into distPath; any IOException becomes FILE_IO.
	 */
	private void copyDashboard(String srcPath, String distPath, 
			String rptName) throws WRException {
		
		try {
			FileUtil.copyFile(new File(srcPath, rptName), 
					new File(distPath, rptName));
			FileUtil.copyPath(srcPath, distPath, new DshResFileFilter());
		}
		catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
	}

	/**
	 * Resolves the path psDash_id/dashboard/rptID in the VFS proc tree.
	 */
	private VFile getDashboardFile(String psDash_id, String rptID) {
		return ServiceContext.getInstance().getVFS().getProc()
				.getFile(psDash_id + "/dashboard/" + rptID);
	}
	
}
