/*
 * Reads the optional tree options from the action parameters and fills in defaults for any that
 * are missing. It then asks ResourceKit.getResourceTree for the current user's tree and returns
 * that tree as the result object.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.util.Set;

/**
 * Action to get a resource tree by parameters.
 *
 */
public class GetResourceTreeAction extends AbstractAction {

	/**
	 * The implementation method for this action.
	 * 
	 * @see AbstractAction#_doAction(com.mirevo.web.ActionParameter)
     */
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		ActionResultImpl result = new ActionResultImpl();
		String relativePath;

		relativePath = (String) actionParameter.getParameter("jrd_path");

		Object recursive = actionParameter.getParameter("jrd_recursive");
		// A missing flag means non-recursive.
		boolean bRecursive = recursive != null ? ((Boolean) recursive)
				.booleanValue() : false;

		Object permission = actionParameter.getParameter("jrd_permission");
		int nPermission = permission != null ? ((Integer) permission)
				.intValue() : 1;
		// Only the low four bits are kept; for example 0x13 becomes 0x03.
		nPermission &= 0x0f;

		Object filter = actionParameter.getParameter("jrd_treetype");
		int nFilter = filter != null ? ((Integer) filter).intValue()
				: 3;
		// A zero or negative type falls back to the same default of 3 that is used when the
		// parameter is missing.
		if (nFilter <= 0)
			nFilter = 3;
		
		Object temp = actionParameter.getParameter("jrd_exts");
		temp = temp != null ? (String) temp
				: "cls,clx,cls.xml,rpt,wls,dsh,lc,cat,cat.xml";
		// The split does not trim, so "rpt, cls" yields "rpt" and " cls".
		String[] exts = ((String) temp).split(",");
		Set extSet = Tools.stringArrayToSet(exts);

		result.setResultObject(ResourceKit.getResourceTree(env.getUserInfo(),
				relativePath, bRecursive, nPermission, nFilter, extSet));
		return result;
	}
}
