/*
 * Returns dashboard definition objects in a "dsbs" JSON array. With a "jrd_dsbid", the array holds
 * just that dashboard. Without one, it holds every open dashboard in "__order__" sequence. Each
 * entry is the "dsbObject" attribute stored by CreateDashboardAction.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.VFile;

import java.util.Comparator;
import java.util.List;

public final class GetDashboardAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		VFile dashboard = null;
		String dsbid = (String) params.getParameter("jrd_dsbid");
		VFile parent = proc.getFile("dashboard");
		JSONArray array = new JSONArray();
		if (dsbid != null) {
			// The ID must name an existing child folder; the result of getFile is used without a
			// null check.
			dashboard = parent.getFile(dsbid);
			array.add(dashboard.getAttribute("dsbObject"));
		} else {
			List<VFile> dashboards = parent.listFiles(null);
			// The sort is ascending by the Integer "__order__" attribute, so the dashboards come
			// back in creation order, e.g. 0, 1, 2.
			Tools.sort(dashboards, 0, new Comparator<VFile>() {
				public int compare(VFile o1, VFile o2) {
					int idx1 = ((Integer) o1.getAttribute("__order__")).intValue();
					int idx2 = ((Integer) o2.getAttribute("__order__")).intValue();
					return idx1 < idx2 ? -1 : (idx1 == idx2 ? 0 : 1);
				}

			});
			int size = dashboards.size();
			for (int i = 0; i < size; i++) {
				dashboard = (VFile) dashboards.get(i);
				array.add(dashboard.getAttribute("dsbObject"));
			}
		}
		KVMapDef kvHM = new KVMapDef();
		try {
			kvHM.put("dsbs", array);
		} catch (JSONException e) {
			// A put failure is logged and returned as a JSON_BUILD error result.
			WRException wre = new WRException(ErrorCodes.JSON_BUILD, e);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
		return new ActionResultImpl(kvHM);
	}

} // class
