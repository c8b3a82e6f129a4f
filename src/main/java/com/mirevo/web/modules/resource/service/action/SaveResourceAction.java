/*
 * Saves a resource as described by the jrd_savedef JSON parameter. It returns the new resource
 * definition together with the env.getPID() value and the module name.
 */
package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.json.JSONObject;

/**
 * Action to save a resource.
 *
 */
public final class SaveResourceAction extends AbstractAction {

	/**
	 * The implementation method for this action.
	 * 
	 * @see com.mirevo.web.modules.resource.service.action.AbstractAction#_doAction(com.mirevo.web.ActionParameter)
     */
	@Override
	protected ActionResult _doAction(ActionParameter actionParameter) {
		Object temp = actionParameter.getParameter("jrd_savedef");
		// A missing definition is returned as an error result rather than thrown.
		if (temp == null)
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS,
					"jrd_savedef is null."));

		SaveAsDef saveDef = SaveAsDef.parse((JSONObject) temp);
		// The env.getPID() value is stored under "j$vm_pid" in the attached object, and that same
		// object is then passed to saveAs.
		saveDef.getAttachedObject().put("j$vm_pid", env.getPID().toString());
		ResourceDef newResource;
		try {
			newResource = ResourceKit.saveAs(saveDef, env.getUserInfo(),
					saveDef.getAttachedObject());
		} catch (WRException e) {
			// A failed save is returned as an error result and not rethrown.
			return new ActionResultImpl(e);
		}
		return new ActionResultImpl(env.getPID().toString(), env.getModuleName(), 
				newResource);
	}
}
