/*
 * Turns one data container of a report into an LC gadget file and returns that file as a gadget
 * resource definition. The jrd_path parameter names the report set path, the report and the data
 * container. The report's path info is fetched and its type checked, and its catalog resource is
 * looked up. The file name in the temp directory is derived from jrd_path and the report's
 * last-modified time. The file is built only when absent, and the returned resource lists the
 * catalog as a dependent.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReportSet;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.universe.JetUUniverse;

/**
 * Action to convert a data container of a report into an LC gadget resource.
 * 
 * @see AbstractAction
 *
 */
public final class ConvertLCAction extends AbstractAction {

	/**
	 * The implementation method for this action.
	 * 
	 * @see com.mirevo.web.modules.resource.service.action.AbstractAction#_doAction(com.mirevo.web.ActionParameter)
	 */
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		String jrdPath = (String) actionParameter.getParameter("jrd_path");
		if (jrdPath == null)
			throw new WRException(ErrorCodes.DHTM_ARGUMENTS,
					"The jrd_path can not be null.");

		// Path format: <report set path>!/<report name>/<data container name>
		int index = jrdPath.indexOf("!/");
		// jrd_path must contain "!/" followed by at least two segments; for example
		// "/a/b.cls!/Report1/DC1" gives path "/a/b.cls", report "Report1" and container "DC1".
		String path = jrdPath.substring(0, index);
		String jrdProps[] = jrdPath.substring(index + 2).split("/");
		String reportName = jrdProps[0];
		String dataContainerName = jrdProps[1];
		UserInfo user = env.getUserInfo();
		JetRptReportSet rs = null;
		JetUUniverse universe = null;
		try {
			PathInfo pi = ResourceKit.getResourcePathInfo(user, path);
			if (!pi.isReport() && !pi.isStudioReport())
				throw new WRException(ErrorCodes.DHTM_ARGUMENTS,
						"Invalid resource");

			ResourceDef catRes = new ResourceDef(path, -1, false);
			catRes = ResourceKit.getCatResourceOfReport(user, catRes);

			// Because the last-modified time is part of the name, an edited report yields a new
			// file instead of reusing one built from the older report.
			String name = Tools.getUniqueID(new String[] {
					jrdPath,
					Long.toHexString(pi.getLastModified()) })
					+ ".lc";

			File lcFile = new File(ctx.getTempDir(), name);
			if (!lcFile.exists()) {
				// The check is repeated under a class-wide lock so that concurrent requests do not
				// build the same file twice; the outer check avoids taking the lock once the file
				// exists.
				synchronized (ConvertLCAction.class) {
					if (!lcFile.exists()) {
						universe = ResourceKit.loadCatalog0(catRes
								.getRealPath());
						rs = ResourceKit.loadReportSet(user, path);
						// The catalog universe is attached before the data container is looked up
						// by name.
						rs.setUniverse(universe);
						JetRptDataContainer dataContainer = (JetRptDataContainer) rs
								.nameToObject(dataContainerName);

						LCObject lcObject = LCLogicFactory.getLCObjectLogic()
								.createLCObject(rs.getReport(reportName), dataContainer);
						lcObject.setTitle(jrdPath);
						ReportLoader.save((JetObject) lcObject, jrdPath,
								lcFile.getAbsolutePath());
					}
				}
			}

			ResourceDef lcRes = new ResourceDef(lcFile.getAbsolutePath(), -1,
					true, ResourceTypes.RES_GADGET.intType());
			lcRes.addDependent("catalog", catRes.getPath());
			return new ActionResultImpl(lcRes);
		} catch (RptServerException e) {
			throw new WRException(ErrorCodes.SERV_EXCEPTION, e);
		} catch (NoPrivilegeException e) {
			throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,
					e);
		} catch (UnknownResource e) {
			throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,
					e);
		} catch (Exception e) {
			// Any other exception, including a WRException raised inside this try block, is
			// rethrown with the UNKNOWN code.
			throw new WRException(ErrorCodes.UNKNOWN, e);
		} finally {
			// The report set and the universe are loaded only when the file is built, so otherwise
			// both are still null and nothing is freed.
			if (rs != null)
				rs.free();
			if (universe != null)
				universe.free();
		}
	}
}
