/*
 * Accepts a resize-gadget request and returns an empty result without touching any state.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

public class ResizeGadgetAction
		extends
			AbstractAction {
	protected ActionResultImpl _doAction(ActionParameter ap) {
		return new ActionResultImpl();
	}
}
