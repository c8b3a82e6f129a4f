/*
 * Applies a new tab order sent by the client: each id in dsblst gets its list position as
 * __order__, and the dashboard at position "active" becomes the only active dashboard in that
 * list.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

public final class SaveOrderAction
		extends
			AbstractAction {
	protected ActionResult _doAction(ActionParameter ap) {
		VFile fdb = proc.getFile("dashboard");
		JSONArray dsbList = (JSONArray) ap.getParameter("dsblst"); // $NON-NLS-1$
		int index = ((Integer) ap.getParameter("active"))
				.intValue(); // $NON-NLS-1$

		// Entries not named in the list keep their old order and flag; an active index outside the
		// list leaves every listed dashboard inactive.
		for (int i = 0, size = dsbList.size(); i < size; i++) {
			String dsbid = dsbList.optString(i);
			VFile f = fdb.getFile(dsbid);
			f.setAttribute("__order__", Integer.valueOf(i)); // $NON-NLS-1$
			Dashboard dsb = (Dashboard) f.getAttribute("dsbObject"); // $NON-NLS-1$
			if (i == index) {
				dsb.setActive(true);
			} else {
				dsb.setActive(false);
			}
		}
		return new ActionResultImpl();
	}
}
