/*
 * Builds the user's resource tree limited to dashboard files. It reads the same options as
 * GetCompTreeAction, but the extension list defaults to "dsh". The options go to
 * ResourceKit.getResourceTree, and its node becomes the result.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.util.Set;

public class GetDashTreeAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		ActionResultImpl ret = new ActionResultImpl();
		String strPath = (String) params.getParameter("jrd_path");
		boolean recursive = false;
		Object value = params.getParameter("jrd_recursive");
		if (value != null) {
			recursive = ((Boolean) value).booleanValue();
		}
		int perm = 1;
		value = params.getParameter("jrd_permission");
		if (value != null) {
			perm = ((Integer) value).intValue();
		}
		// Only the low four bits of the permission are kept, so 18 (0x12) becomes 2.
		perm &= 0xf;
		int treeType = 3;
		value = params.getParameter("jrd_treetype");
		if (value != null) {
			treeType = ((Integer) value).intValue();
		}
		// A supplied tree type of zero or below falls back to 3.
		treeType = treeType > 0 ? treeType : 3;
		String typeList = (String) params.getParameter("jrd_exts");
		typeList = typeList != null ? typeList : "dsh";
		// Comma-separated extensions become a set, so "dsh,x" gives two entries.
		String[] types = typeList.split(",");
		Set reportSet = Tools.stringArrayToSet(types);
		JNodeImpl retObject = ResourceKit.getResourceTree(env.getUserInfo(), strPath, recursive, perm, treeType, reportSet);
		ret.setResultObject(retObject);
		return ret;
	}

} // class
