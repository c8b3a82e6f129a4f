/*
 * Saves the session's set of open dashboards as a user preference. The entries in the "dashboard"
 * folder are sorted by their __order__ attribute, and each dashboard's resource definition is
 * added to a ResourceExt together with the index of the active one. The result is stored under the
 * key jrd_resext.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFile;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SaveDSBAppAction
		extends
			AbstractAction {
	protected ActionResult _doAction(ActionParameter ap) {
		VFile fdb = proc.getFile("dashboard");
		List fObjs = fdb.listFiles(null);
		// Each entry must hold an Integer __order__, as set by OpenDashboardAction or
		// SaveOrderAction; a missing one throws NullPointerException.
		Tools.sort(fObjs, 0, new Comparator<VFile>() {
			public int compare(VFile f1, VFile f2) {
				int o1 = ((Integer) f1.getAttribute("__order__")).intValue(); // $NON-NLS-1$
				int o2 = ((Integer) f2.getAttribute("__order__")).intValue(); // $NON-NLS-1$

				if (o1 < o2) {
					return -1;
				} else if (o1 == o2) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		ResourceExt resExt = new ResourceExt();
		for (int i = 0, size = fObjs.size(); i < size; i++) {
			VFile f = (VFile) fObjs.get(i);
			Dashboard dsb = (Dashboard) f.getAttribute("dsbObject"); // $NON-NLS-1$
			// The definition is rebuilt from its JSON form, then its version, real path and
			// last-modified time are cleared before it is stored.
			ResourceDef res = ResourceDef.parse(dsb.getResourceDef()
					.toJSONObject());
			res.setVersion(-1);
			res.setRealPath(null);
			res.setLastModify(0l);
			resExt.addResource(res);
			// If more than one dashboard is flagged active, the last one in sorted order sets the
			// index.
			if (dsb.isActive()) {
				resExt.setActiveIndex(i);
			}
		}

		Map props = new HashMap();
		props.put("jrd_resext", resExt); // $NON-NLS-1$
		try {
			// An IOException while storing the preference is returned as a SERV_SAVE_PROFILE
			// error.
			PreferenceKit.setUserPreference(env.getUserInfo(), null, props);
		} catch (IOException e) {
			return new ActionResultImpl(new WRException(
					ErrorCodes.SERV_SAVE_PROFILE, e));
		}
		return new ActionResultImpl();
	}
}
