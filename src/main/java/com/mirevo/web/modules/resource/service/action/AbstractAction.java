package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.WRException;

/**
 * This class is the AbstractAction for resource module.
 * 
 * @see com.mirevo.web.service.action.AbstractAction
 *
 */
public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {

	/**
	 * No more implementation for this method.
	 * 
	 * @see com.mirevo.web.service.action.AbstractAction#checkActionEnv()
     */
	@Override
	protected void checkActionEnv() throws WRException {
		// Adds no checks of its own, so the environment checks are exactly those of the shared
		// base action.
		super.checkActionEnv();
	}
}
