/*
 * Final action factory whose constructor hands its own class to the inherited init method.
 */
package com.mirevo.web.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {

	public ActionFactoryImpl() {
		super.init(this.getClass());
	}
}
