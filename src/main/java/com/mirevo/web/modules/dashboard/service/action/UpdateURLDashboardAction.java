/*
 * Stores four client values (window, channel, session and report set) as attributes on the session
 * entry named by jrd_dsbid, then hands off to the base action's _doAction.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.vfs.VFile;

public class UpdateURLDashboardAction
		extends
			AbstractAction {
	protected ActionResult _doAction(ActionParameter ap) {
		String dsbid = (String) ap.getParameter("jrd_dsbid"); // $NON-NLS-1$
		VFile f = proc.getFile("dashboard/" + dsbid);
		// Each value is cast to String; a parameter that is absent is passed as null.
		f.setAttribute("jrd_window", (String) ap.getParameter("jrd_window")); // $NON-NLS-1$ //$NON-NLS-2$
		f.setAttribute("jrd_channel", (String) ap.getParameter("jrd_channel")); // $NON-NLS-1$ //$NON-NLS-2$
		f.setAttribute("jrd_session", (String) ap.getParameter("jrd_session")); // $NON-NLS-1$ //$NON-NLS-2$
		f.setAttribute("jrd_rptset", (String) ap.getParameter("jrd_rptset")); // $NON-NLS-1$ //$NON-NLS-2$
		return super._doAction(ap);
	}
}
