/*
 * Closes every open dashboard of the process. Each child of the "dashboard" folder is deleted by
 * name, any auditor task stored on it is marked finished, and the removed file is destroyed.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.vfs.VFile;

import java.util.List;

import jet.server.api.http.HttpUtil;

public class CloseAllDashboardsAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		VFile dashboard = null;
		VFile parent = proc.getFile("dashboard");
		List<VFile> dashboards = parent.listFiles(null);
		for (VFile temp : dashboards) {
			// A null return from delete skips the audit and destroy steps for that entry.
			dashboard = parent.delete(temp.getName());
			if (dashboard != null) {
				String taskID = (String) dashboard.getAttribute("auditorTaskID");
				if(taskID != null){
					HttpUtil.getHttpRptServer().getTaskAuditor().taskFinished(taskID,
					System.currentTimeMillis(), -1);
				}
				dashboard.destroy();
			}
		}
		return new ActionResultImpl();
	}

} // class
