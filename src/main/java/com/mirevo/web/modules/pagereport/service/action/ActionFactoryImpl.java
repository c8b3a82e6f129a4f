/*
 * Action factory for this package; its constructor hands its own class to the inherited init.
 */
package com.mirevo.web.modules.pagereport.service.action;

import com.mirevo.web.AbstractActionFactory;
import com.mirevo.web.ActionFactory;

public final class ActionFactoryImpl extends AbstractActionFactory implements ActionFactory {
    public ActionFactoryImpl() {
        super.init(getClass());
    }
}
