/*
 * Handles the insert-gadget action by returning an empty result, without using the parameters.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

public class InsertGadgetAction extends AbstractAction {

	@Override
	protected ActionResultImpl _doAction(ActionParameter params) {
		return new ActionResultImpl();
	}

} // class
