package com.mirevo.web.modules.preference.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

/**
 * ActionFactory of Preference basic module for web report service.
 *
 */
public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {

	/**
	 * Initializes the factory with this class.
	 * 
	 * @see AbstractActionFactory#init(Class)
	 */
	public ActionFactoryImpl() {
		// getClass() hands this concrete factory class to init, which sets up the base factory for
		// this module.
		super.init(getClass());
	}
}
