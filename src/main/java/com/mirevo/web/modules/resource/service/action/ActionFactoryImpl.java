package com.mirevo.web.modules.resource.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

/**
 * ActionFactory of resource basic module for web report service.
 * 
 * @see com.mirevo.web.AbstractActionFactory
 *
 */
public class ActionFactoryImpl extends AbstractActionFactory implements
		ActionFactory {

	/**
	 * Initializes the factory with this class.
	 * 
	 * @see AbstractActionFactory#init(Class)
	 */
	public ActionFactoryImpl() {
		// this.getClass() hands this concrete factory class to init, which sets up the base
		// factory for this module.
		super.init(this.getClass());
	}
}
