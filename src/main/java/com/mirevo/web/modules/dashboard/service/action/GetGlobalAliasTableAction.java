/*
 * Returns the global alias table from ResourceKit as the action's result object, and ignores the
 * parameters.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

public final class GetGlobalAliasTableAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter parameters) {
		ActionResultImpl ret = new ActionResultImpl();
		KVMapDef global = ResourceKit.getGlobalAliasTable();
		ret.setResultObject(global);
		return ret;
	}

} // class
