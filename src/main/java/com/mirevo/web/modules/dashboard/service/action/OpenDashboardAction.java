/*
 * Opens a dashboard for the current session. It reads a resource definition from the request and
 * builds a Dashboard object by one of four routes chosen by the resource type. It then registers
 * the dashboard as a new in-memory entry, under a fresh id, in the process's "dashboard" folder.
 * The entry holds the dashboard object and an order number, which the ordering and save actions
 * read later. When a report name is known, an audited task is recorded, and for most types the
 * resource's folder is copied into a per-dashboard temp directory.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.util.error.Description;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.dashboard.DshResFileFilter;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.server.api.profiling.TaskAuditor;
import jet.server.jrserver.JRRptServer;

public class OpenDashboardAction
		extends
			AbstractAction {

	/**
	 * Returns either an error result or a key-value map with the new id under "dsbid". Errors
	 * raised before the entry is built leave the folder untouched, but a copy failure returns
	 * after the entry already exists.
	 */
	protected ActionResultImpl _doAction(ActionParameter actionParameter) {
		JRRptServer jrrpt = ctx.getJRRptServer();
		TaskAuditor auditor = jrrpt.getTaskAuditor();

		// The task id and start time are taken first, so the audit record carries the request's
		// start even though it is submitted only after the dashboard is built.
		String sAuditorTaskID = auditor.generateTaskID();
		long lStartTime = System.currentTimeMillis();
		String userName = env.getUserInfo().getUserID();
		String hostAddress = "";
		// report stays null unless a route sets it; while it is null, no audit task is opened and
		// no task failure is reported later.
		String report = null;
		Hashtable taskParams = new Hashtable();

		// The parameter may be a JSON object, JSON text or an already built ResourceDef; any other
		// type fails the cast with ClassCastException.
		Object o = actionParameter.getParameter("jrd_dsbres");
		if (o == null) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.DHTM_PARAMS, "jrd_dsbresis null."));
		}

		ResourceDef resDef = null;
		try {
			if (o instanceof JSONObject) {
				resDef = ResourceDef.parse((JSONObject) o);
			} else if (o instanceof String) {
				resDef = ResourceDef.parse((String) o);
			} else
				resDef = (ResourceDef) o;
		} catch (JSONException e) {
			WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
			Logger.logE(we);
			return new ActionResultImpl(we);
		}

		VFile fdb = null;

		fdb = proc.getFile("dashboard");
		Dashboard dsb = null;
		DashboardProvider dbp = DashboardProvider.getInstance();

		// Any type not listed loads the stored dashboard through the provider and uses the
		// resource path as the audited report.
		switch (resDef.getType()) {
			default : {
				try {
					dsb = dbp.getDashboard(env.getUserInfo(), resDef);
					report = resDef.getPath();
				} catch (WRException e) {
					Logger.logE(e);
					return new ActionResultImpl(e);
				}
				break;
			}
			// Takes the provider's URL dashboard and sets the resource path as the src parameter
			// of its "urlgadget" in "body"; report stays null, so no audit task is opened.
			case 42 : {
				try {
					dsb = dbp.getUrlDashboard();
					Gadget g = dsb.getGadget("body", "urlgadget");
					g.getModule().addParameter("src", resDef.getPath());
				} catch (WRException e) {
					Logger.logE(e);
					return new ActionResultImpl(e);
				}
				break;
			}
			// Starts from an empty designer dashboard; report is the empty string, so an audit
			// task is still recorded, with an empty report name.
			case 41 : {
				dsb = DesignerAPI.createDashboard();
				report = ""; // $NON-NLS-1$
				break;
			}
			case 43 : { // profiling
				// The dashboard path is rebuilt as the FileUtil.getFileName part of the old path
				// under profiling/report in the server home and is marked as a real path.
				File profilingDir = new File(jrrpt.getHomePath(),
						"profiling/report"); // $NON-NLS-1$
				resDef.setPath(new File(profilingDir, FileUtil
						.getFileName(resDef.getPath())).getAbsolutePath());
				resDef.setIsRealPath(true);
				try {
					dsb = dbp.getDashboard(env.getUserInfo(), resDef);
					List gadgets = dsb.getAllGadgets();
					for (Iterator it = gadgets.iterator(); it.hasNext();) {
						Gadget g = (Gadget) it.next();
						ResourceDef tmp = g.getLCRes();
						// Each gadget's linked resource is rebased onto the same profiling folder
						// the same way; gadgets without one are left unchanged.
						if (tmp != null) {
							tmp.setPath(new File(profilingDir, FileUtil
									.getFileName(tmp.getFullPath()))
									.getAbsolutePath());
							tmp.setIsRealPath(true);
						}
					}
				} catch (WRException e) {
					Logger.logE(e);
					return new ActionResultImpl(e);
				}
				break;
			}
		}

		dsb.setResourceDef(resDef);
		// Each open gets a new unique id, so opening the same resource twice yields two separate
		// entries.
		String dsbid = Tools.getUniqueID().toString();
		dsb.setId(dsbid);
		if (resDef.getType() == ResourceTypes.URLDASHBD.intType()) {
			dsb.setName(FileUtil.getFileName(resDef.getDisplayName()));
		} else {
			dsb.setName(FileUtil.getFileNameWithoutSuffix(resDef.getPath()));
		}
		dsb.setActive(true);

		// The order is the number of entries the folder holds at this point, so with two
		// dashboards already open this one gets 2.
		int order = fdb.listFiles(null).size();
		MemvDir next = new MemvDir(fdb, dsbid);
		next.setAttribute("dsbObject", dsb); // $NON-NLS-1$
		next.setAttribute("__order__", order); // $NON-NLS-1$

		// The task id is kept on the entry so that SaveDashboardAction can later replace the
		// audited report with the saved path.
		if (report != null) {
			next.setAttribute("auditorTaskID", sAuditorTaskID);
			auditor.taskSubmitted(sAuditorTaskID,
					7, lStartTime, userName,
					taskParams);
			auditor.taskStarted(sAuditorTaskID, lStartTime);
			auditor.setTaskReport(sAuditorTaskID, report);
		}

		// The temp directory is keyed by both the process id and the dashboard id, so each open
		// dashboard gets its own.
		String dtemp = ResourceKit.getDTempPath(env.getPID().toString(), dsbid);
		HostDir temp = new HostDir(next, "temp", new File(dtemp));

		// New and URL dashboards skip the copy; the other types copy the files accepted by
		// DshResFileFilter from the folder of the resource's real path.
		if ((resDef.getType() != ResourceTypes.NEWDASHBD.intType())
				&& (resDef.getType() != ResourceTypes.URLDASHBD.intType())) {
			try {
				FileUtil.copyPath(
						FileUtil.getFilePath(resDef.getRealPath()),
						temp.getRealFile().getAbsolutePath(),
						new DshResFileFilter());
			} catch (IOException e) {
				WRException we = new WRException(
						ErrorCodes.FILE_IO, e);
				Logger.logE(we);
				// The task is marked failed only if one was opened above.
				if (report != null) {
					auditor.taskFailed(sAuditorTaskID,
											System.currentTimeMillis(),
											Description.GetMessage(e));
				}
				return new ActionResultImpl(we);
			}
		}

		KVMapDef outputParam = new KVMapDef();
		outputParam.put("dsbid", dsbid); // $NON-NLS-1$
		return new ActionResultImpl(outputParam);
	}

}
