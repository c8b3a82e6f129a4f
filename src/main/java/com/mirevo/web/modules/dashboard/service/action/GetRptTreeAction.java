/*
 * Builds the user's resource tree of report files, with permission fixed at 131 and a fixed set of
 * report extensions. The recursion flag and tree type are read from the parameters.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.Tools;

import java.util.Set;

public class GetRptTreeAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter params) {
		ActionResultImpl ret = new ActionResultImpl();
		String strPath = (String) params.getParameter("jrd_path");
		// Both "jrd_recursive" and "jrd_treetype" are required: they are unboxed directly, with no
		// defaults, unlike GetCompTreeAction.
		boolean recursive = ((Boolean) params.getParameter("jrd_recursive")).booleanValue();
		int perm = 131;
		int treeType = ((Integer) params.getParameter("jrd_treetype")).intValue();
		// The five extensions become the filter set passed to getResourceTree.
		String[] reportTypeList = new String[] { "cls",
				"cls.xml", "clx", "rpt",
				"wls" };
		Set reportSet = Tools.stringArrayToSet(reportTypeList);
		JNodeImpl retObject = ResourceKit.getResourceTree(env.getUserInfo(), strPath, recursive, perm, treeType, reportSet);
		ret.setResultObject(retObject);
		return ret;
	}

} // class
