/*
 * Looks up the catalog resource used by the report at jrd_path and returns it as the action
 * result. Server, privilege and unknown-resource failures are rethrown as WRException with the
 * matching error codes.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * Action to get a cat or cls by a JRD.
 *
 */
public final class GetCatalogAction extends AbstractAction {

	/**
	 * The implementation method for this action.
	 * 
	 * @see AbstractAction#_doAction(com.mirevo.web.ActionParameter)
     */
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		String jrdPath = (String) actionParameter.getParameter("jrd_path");
		// A missing path is thrown as an exception rather than returned as an error result.
		if (jrdPath == null)
			throw new WRException(ErrorCodes.DHTM_ARGUMENTS,
					"The jrd_path can not be null.");

		try {
			ResourceDef rd = new ResourceDef(jrdPath, -1, false);
			// The definition returned by ResourceKit replaces the one that was built only to carry
			// the report path.
			rd = ResourceKit.getCatResourceOfReport(env.getUserInfo(), rd);
			return new ActionResultImpl(rd);
		} catch (NoPrivilegeException e) {
			throw new WRException(ErrorCodes.SERV_NO_PRIVILEGE,
					e);
		} catch (RptServerException e) {
			throw new WRException(ErrorCodes.SERV_EXCEPTION, e);
		} catch (UnknownResource e) {
			throw new WRException(ErrorCodes.SERV_UNKNOWN_RESOURCE,
					e);
		}
	}
}
