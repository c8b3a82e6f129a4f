/*
 * Marks the open dashboard whose id equals jrd_dsbid as active and every other one in the
 * "dashboard" folder as inactive, then returns that id as "dsbid".
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.vfs.VFile;

import java.util.List;

public final class SetActiveDSBAction
		extends
			AbstractAction {
	protected ActionResult _doAction(ActionParameter ap) {
		String dsbid = (String) ap.getParameter("jrd_dsbid"); // $NON-NLS-1$
		VFile fdb = proc.getFile("dashboard");
		List fObjs = fdb.listFiles(null);
		for (int i = 0, size = fObjs.size(); i < size; i++) {
			VFile f = (VFile) fObjs.get(i);
			Dashboard dsb = (Dashboard) f.getAttribute("dsbObject"); // $NON-NLS-1$
			// If no id matches, every dashboard ends up inactive; an entry without a dashboard
			// object throws NullPointerException here.
			if (!dsb.getId().equals(dsbid)) {
				dsb.setActive(false);
			} else {
				dsb.setActive(true);
			}
		}
		KVMapDef outputParam = new KVMapDef();
		outputParam.put("dsbid", dsbid); // $NON-NLS-1$
		return new ActionResultImpl(outputParam);
	}
}
