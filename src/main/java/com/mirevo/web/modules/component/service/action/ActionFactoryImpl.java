/*
 * Initializes the inherited action factory, passing this concrete class to its init.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {
	public ActionFactoryImpl() {
		super.init(getClass());
	}
}
