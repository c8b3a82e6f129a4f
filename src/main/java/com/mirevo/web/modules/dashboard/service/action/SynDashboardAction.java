/*
 * Replaces the dashboard object held by a session entry with the definition posted by the client,
 * keeping the entry's id, and returns the process id and module name. Unlike SaveDashboardAction,
 * it writes nothing to the repository and checks no permission.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFile;

public class SynDashboardAction
		extends
			AbstractAction {
	protected ActionResultImpl _doAction(ActionParameter ap) {
		// The definition may be a JSON object, JSON text or a ready Dashboard; parse errors return
		// a JSON error result.
		Object oDsb = ap.getParameter("jrd_dsbdef"); // $NON-NLS-1$
		if (oDsb == null) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.DHTM_PARAMS, "jrd_dsbdefis null.")); // $NON-NLS-1$
		}

		Dashboard dashboard = null;
		try {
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

		String dsbid = (String) ap.getParameter("jrd_dsbid"); // $NON-NLS-1$
		VFile f = proc.getFile("dashboard/" + dsbid);
		f.setAttribute("dsbObject", null); // $NON-NLS-1$
		// The posted object takes the entry's id, so later id comparisons, such as in
		// SetActiveDSBAction, still match this entry.
		dashboard.setId(dsbid);
		f.setAttribute("dsbObject", dashboard); // $NON-NLS-1$

		return new ActionResultImpl(env.getPID().toString(), env.getModuleName());
	}

}
