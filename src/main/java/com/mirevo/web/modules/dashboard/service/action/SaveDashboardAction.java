/*
 * Saves one open dashboard to a repository folder. The dashboard definition and a save-as target
 * are parsed from the request, and the dashboard replaces the object on the session entry named by
 * jrd_dsbid. Write permission on the target folder is then checked, and the save goes through
 * ResourceKit with an attachment naming the process, dashboard id and parent resource. If the
 * entry carries an audit task id, the task's report is updated to the dashboard's resource path.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

import jet.server.api.Permissions;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

public class SaveDashboardAction
		extends
			AbstractAction {
	protected ActionResultImpl _doAction(ActionParameter ap) {
		// Both the dashboard definition and the save target are required; either one missing
		// returns a DHTM_PARAMS error.
		Object oDsb = ap.getParameter("jrd_dsbdef"); // $NON-NLS-1$
		if (oDsb == null) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.DHTM_PARAMS, "jrd_dsbdefis null.")); // $NON-NLS-1$
		}
		Object oTargetDef = ap.getParameter("jrd_savedef"); // $NON-NLS-1$
		if (oTargetDef == null) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.DHTM_PARAMS, "jrd_savedefis null.")); // $NON-NLS-1$
		}

		Dashboard dashboard = null;
		try {
			// Like the target below, the definition may be a JSON object, JSON text or a ready
			// object; parse errors return a JSON error.
			if (oDsb instanceof JSONObject) {
				dashboard = Dashboard.parse((JSONObject) oDsb);
			} else if (oDsb instanceof String) {
				dashboard = Dashboard.parse(new JSONObject((String) oDsb));
			} else {
				dashboard = (Dashboard) oDsb;
			}
		} catch (JSONException e) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.JSON, e));
		}

		SaveAsDef target = null;
		try {
			if (oTargetDef instanceof JSONObject) {
				target = SaveAsDef.parse((JSONObject) oTargetDef);
			} else if (oTargetDef instanceof String) {
				target = SaveAsDef.parse(((String) oTargetDef));
			} else {
				target = (SaveAsDef) oTargetDef;
			}
		} catch (JSONException e) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.JSON, e));
		}

		// The entry is replaced before the permission check, so a rejected save still leaves the
		// session holding the posted dashboard.
		String dsbid = (String) ap.getParameter("jrd_dsbid"); // $NON-NLS-1$
		VFile f = proc.getFile("dashboard/" + dsbid);
		dashboard.setId(dsbid);
		f.setAttribute("dsbObject", dashboard); // $NON-NLS-1$

		UserInfo ui = env.getUserInfo();
		ResourceDef parent = ResourceKit.createResourceDef(ui, target
				.getTargetFolder());
		if (!ResourceKit.checkPermission(ui, parent, Permissions.P_WRITE)) {
			return new ActionResultImpl(
					new WRException(ErrorCodes.SERV_NO_PRIVILEGE));
		}

		// An attachment is created when the target has none, so the identifying values below
		// always have a place.
		JSONObject attachment = target.getAttachedObject();
		if (attachment == null) {
			attachment = new JSONObject();
			target.setAttachedObject(attachment);
		}

		attachment.put("j$vm_pid", env.getPID().toString());
		attachment.put("jrd_dsbid", dsbid);
		attachment.put("tagRes", parent);
		ResourceKit.saveAs(target, ui, dashboard);

		String taskID = (String) f.getAttribute("auditorTaskID");
		if (taskID != null) {
			TaskAuditor auditor = HttpUtil.getHttpRptServer().getTaskAuditor();
			// The path is read after saveAs, so the audit records whatever resource definition the
			// dashboard holds after saving.
			auditor.setTaskReport(taskID, dashboard.getResourceDef().getPath());
		}

		return new ActionResultImpl(env.getPID().toString(), env.getModuleName());
	}
}
