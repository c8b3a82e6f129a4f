/*
 * Returns the raw LinkDef of the component named jrd_comp in the current report of the engine
 * picked by jrd_dsbid and jrd_lcid, resolved against the dashboard's "catalog" file. Without
 * jrd_axis the lookup takes no axis; with it, the value is parsed as an int and passed along. A
 * WRException is logged and returned as the result instead of being thrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.vfs.VFile;

import jet.report.JetRptObject;

public class GetLinkDefAction extends AbstractAction {

	@Override
	public ActionResult _doAction(ActionParameter actionParameter) {
		String axis = (String) actionParameter.getParameter("jrd_axis");
		String compName = (String) actionParameter.getParameter("jrd_comp");
		String dshId = (String) actionParameter.getParameter("jrd_dsbid");
		String lcId = (String) actionParameter.getParameter("jrd_lcid");

		VFile catalog = getDshFile(dshId).getFile("catalog");

		WebReport wr = getLCEngine(dshId, lcId).getWebReport();
		ReportInfoImpl info = wr.getReportInfo();
		// The component is found by name in the current report and cast to JetRptObject.
		JetRptObject rptObj = (JetRptObject) wr.getJetRptSet().getCurReport().nameToObject(compName);

		LinkDef ld = null;
		try {
			if (axis == null) {
				ld = TemplateKit.getLinkDef(info, rptObj, catalog);
			} else {
				ld = TemplateKit.getLinkDef(info, rptObj, catalog, Integer.parseInt(axis));
			}
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		return new ActionResultImpl(ld);
	}
}
