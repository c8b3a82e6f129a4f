/*
 * Closes the current process's dashboards: each child listed under its "dashboard" folder is
 * removed, then any report channel, DHTML report session or audited task recorded in its
 * attributes is released, and the file is destroyed. An empty result follows the loop.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.service.WebReportServiceImpl;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFile;

import java.util.Hashtable;
import java.util.List;

import jet.JDException;
import jet.server.api.http.HttpUtil;
import jet.web.dhtml.DHTMLService;

public class CloseAllDashboardsAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		VFile dashboard = null;
		VFile parent = proc.getFile("dashboard");
		List<VFile> dashboards = parent.listFiles(null);
		for (VFile temp : dashboards) {
			dashboard = parent.delete(temp.getName());
			// A null from delete skips all cleanup for that name.
			if (dashboard != null) {
				String window = (String) dashboard.getAttribute("jrd_window");
				String channel = (String) dashboard.getAttribute("jrd_channel");
				String session = (String) dashboard.getAttribute("jrd_session");
				String rptset = (String) dashboard.getAttribute("jrd_rptset");
				if (window != null && channel != null) {
					WebReportServiceImpl.getInstance().closeReportChannel(Tools.parseID(window), Tools.parseID(channel));
				}
				if (session != null && rptset != null) {
					Hashtable params2 = new Hashtable();
					// The rptset attribute holds a set id and report name joined by a colon, so
					// "5:sales" gives rptsetid 5 and rptname sales.
					String[] parts = rptset.split(":"); //$NON-NLS-1$
					params2.put("sessionid", session); //$NON-NLS-1$
					params2.put("rptsetid", parts[0]); //$NON-NLS-1$
					params2.put("rptname", parts[1]); //$NON-NLS-1$
					params2.put("op", Integer.toString(27)); //$NON-NLS-1$
					try {
						DHTMLService.getInstance().dispatch(params2);
					} catch (JDException e) {
						// A dispatch failure is rethrown and ends the loop before this dashboard
						// and any later ones are destroyed.
						throw new WRException(ErrorCodes.UNKNOWN, e);
					}
				}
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
