/*
 * Saves a dashboard gadget's report as a standalone resource on the report server. saveAs finds
 * the gadget from ids in the request's attached JSON, converts its engine's report set to an LC
 * object and writes it to a temporary file. It then either overwrites an existing node's file or
 * registers a new node deployed from that file. Both branches link the node to the catalog the
 * gadget's report uses and turn inherited settings off. Server and file errors are rethrown as
 * WRException with a matching error code.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.schedule.jrtasks.JRTUtil;

public class CompPreserver implements Preserver {

	public ResourceDef saveAs(SaveAsDef saveAsDef, UserInfo userInfo, Object application) throws WRException {

		JSONObject json = saveAsDef.getAttachedObject();
		String pid = json.optString("j$vm_pid");
		String dsbid = json.optString("jrd_dsbid");
		String gadgetId = json.optString("jrd_lcid");

		String userId = userInfo.getUserID();
		// The gadget must already be present in this process's virtual file system and carry its
		// engine under the "lce" attribute, which is cast to LCEngineImpl.
		VFile gadget = getGadgetFile(pid, dsbid, gadgetId);
		LCEngineImpl lce = (LCEngineImpl) gadget.getAttribute("lce");
		WebReport webReport = lce.getWebReport();

		ResourceDef linkedCatalog = webReport.getReportInfo().getCatalogResourceDef();

		LCObject tmpLC = TemplateKit.convertRptSetToLC(webReport.getJetRptSet(), null, null);

		ServiceContext context = ServiceContext.getInstance();
		File tempDir = context.getTempDir();
		String uuid = Tools.getUniqueID().toString();
		// A fresh unique name per call keeps concurrent saves from writing the same temporary
		// file.
		File temp = new File(tempDir, uuid + ".lc");

		try {
			ReportLoader.save((JetObject) tmpLC, uuid, temp.getAbsolutePath());
		} catch (WriteFailureException wfe) {
			throw new WRException(ErrorCodes.JENG_SAVE_REPORTS, wfe);
		}

		ExResourceManager erm = ResourceKit.getResourceManager();
		String resourceName = saveAsDef.getFullName();
		String path = FileUtil.getFilePath(resourceName);


		// Existence is checked for this user and decides between updating the node in place and
		// adding a new one.
		boolean resourceExist = erm.isNodeExist(resourceName, userId);
		Properties nodeProps = new Properties();

		if (resourceExist) {

			String realPath;
			try {
				PathInfo pathInfo = erm.getPathInfo(userId, resourceName);
				realPath = pathInfo.getRealPath();

				// The existing node keeps its NLS, profile and archive settings: they are read
				// from its PathInfo and written back together with the linked-catalog properties.
				nodeProps.setProperty("jrs.linked.catalog", linkedCatalog.getPath());
				nodeProps.setProperty("jrs.enable.linked.catalog", "true");
				nodeProps.setProperty("jrs.is.use.inherited", "false");
				nodeProps.setProperty("jrs.enable_nls", String.valueOf(pathInfo.isEnableNLS()));
				if (pathInfo.getProfileName() != null) {
					nodeProps.setProperty("jrs.profile", pathInfo.getProfileName());
				}

				// Archive settings are copied only when the node has an archive policy enabled;
				// otherwise none of the three archive properties is set.
				if (pathInfo.isEnableArchivePolicy()) {
					nodeProps.setProperty("jrs.enable_archive_policy", String.valueOf(pathInfo.isEnableArchivePolicy()));
					nodeProps.setProperty("jrs.archive_new_version", String.valueOf(pathInfo.isArchiveNewVersion()));
					nodeProps.setProperty("jrs.maxversion", String.valueOf(pathInfo.getMaxVersionAmount()));
				}

				erm.setNodeProperties(userId, resourceName, nodeProps, null);
			} catch (RptServerException rse) {
				throw new WRException(ErrorCodes.SERV_SAVE_REPORTS, rse);
			} catch (NoPrivilegeException npe) {
				throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE, npe);
			} catch (NodeExistsException nee) {
				throw new WRException(ErrorCodes.SERV_NODEEXISTS, nee);
			} catch (UnknownResource ure) {
				throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, ure);
			}

			try {
				// Overwrites the node's file on disk with the freshly saved content; no new node
				// is created in this branch.
				FileUtil.copyFile(temp.getAbsolutePath(), realPath);
			} catch (IOException ioe) {
				throw new WRException(ErrorCodes.FILE_IO, ioe);
			}

			ServiceContext serviceContext = ServiceContext.getInstance();
			// In a cluster, JRTUtil.updateHistFile is also run on the real path after the copy.
			if (serviceContext.getJRRptServer().isClusterEnable()) {

				try {
					JRTUtil.updateHistFile(realPath);
				} catch (IOException ioe) {
					throw new WRException(ErrorCodes.FILE_FOUND, ioe);
				}

			}

		} else {
			nodeProps.setProperty("jrs.node_type", String.valueOf(4));
			nodeProps.setProperty("jrs.node_name", saveAsDef.getName());
			// The new node's content comes from the temporary file, so the file must be written
			// before addResource and deleted only after it.
			nodeProps.setProperty("jrs.deploy_from_file", temp.getAbsolutePath());
			nodeProps.setProperty("jrs.linked.catalog", linkedCatalog.getPath());
			nodeProps.setProperty("jrs.enable.linked.catalog","true");
			nodeProps.setProperty("jrs.is.use.inherited","false");

			try {
				erm.addResource(userId, path, nodeProps, null);
			} catch (NoPrivilegeException npe) {
				throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE, npe);
			} catch (NodeExistsException e) {
				throw new WRException(ErrorCodes.SERV_NODEEXISTS, e);
			} catch (UnknownResource e) {
				throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE, e);
			}

		}

		// Removes the temporary file once its content has been copied or deployed.
		if (temp.exists())
			temp.delete();

		return new ResourceDef();
	}

	/**
	 * Builds the gadget's process path, e.g. pid p1, dashboard d2, gadget g3 gives
	 * p1/dashboard/d2/gadget/g3.
	 */
	private VFile getGadgetFile(String pid, String dsbid, String lcid) {
		return ServiceContext.getInstance().getVFS().getProc().getFile(pid + "/dashboard/" + dsbid + "/gadget/" + lcid);
	}
}
