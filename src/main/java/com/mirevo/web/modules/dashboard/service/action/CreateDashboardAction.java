/*
 * Creates a dashboard and registers it in the process's "dashboard" folder. The definition comes
 * from the "jrd_dsbdef" parameter, or else a fresh, active dashboard is built and named from the
 * shared counter. The dashboard gets a unique ID and a resource definition. It is stored in a new
 * memory folder with a display order, and it gets a "temp" subfolder mapped to a host directory.
 * The new ID is returned as "dsbid".
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Counter;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;

public class CreateDashboardAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		VFile dsbFolder = null;
		VFile dir = proc.getFile("dashboard");
		Counter counter = null;
		Dashboard dsb = null;
		Object dsbDef = params.getParameter("jrd_dsbdef");
		// A JSONObject is parsed into a Dashboard, and a parse error comes back as a JSON error
		// result. Any other non-null value is cast to Dashboard.
		if (dsbDef != null) {
			if (dsbDef instanceof JSONObject) {
				try {
					dsb = Dashboard.parse((JSONObject) dsbDef);
				} catch (JSONException e) {
					return new ActionResultImpl(new WRException(ErrorCodes.JSON, e));
				}
			} else {
				dsb = (Dashboard) dsbDef;
			}
		} else {
			// The counter is the one seeded by AbstractAction.checkActionEnv. The name is
			// "Dashboard " followed by the counter's value after addRef.
			counter = (Counter) dir.getAttribute("dsbCounter");
			dsb = DesignerAPI.createDashboard();
			dsb.setActive(true);
			dsb.setName("Dashboard " + counter.addRef().toString());
		}
		// The same ID names the folder, locates the temp path and is returned to the caller, so
		// all three stay in step.
		String strID = Tools.getUniqueID().toString();
		dsb.setId(strID);
		String pid = env.getUserInfo().getUserID();
		String resourceName = ResourceKit.getMyReportName(pid, dsb.getName(), "dsh");
		dsb.setResourceDef(new ResourceDef(resourceName, -1, false, ResourceTypes.NEWDASHBD.intType()));
		// The count is taken before the new folder is added, so the first dashboard gets __order__
		// 0 and the third gets 2. Listing actions sort by this value.
		int size = dir.listFiles(null).size();
		dsbFolder = new MemvDir(dir, dsb.getId());
		dsbFolder.setAttribute("dsbObject", dsb);
		dsbFolder.setAttribute("__order__", size);
		// publish dashboard temp resources.
		String tmpFolder = ResourceKit.getDTempPath(env.getPID().toString(), strID);
		// InsertImageAction later resolves this "temp" entry to its real directory and copies
		// images into it.
		new HostDir(dsbFolder, "temp", new File(tmpFolder));
		KVMapDef kvHM = new KVMapDef();
		kvHM.put("dsbid", strID);
		return new ActionResultImpl(kvHM);
	}

} // class
