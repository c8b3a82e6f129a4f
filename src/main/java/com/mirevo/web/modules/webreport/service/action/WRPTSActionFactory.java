/*
 * Creates an action by loading a class, named by the action name, from this factory's package. The
 * class is instantiated through its no-argument constructor and initialised with the given
 * environment before being returned.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.service.WRPTSAction;
import com.mirevo.web.modules.webreport.service.WRPTSActionEnv;

public final class WRPTSActionFactory {
    private static String PACKAGE_PREFIX;

    static {
        String n = WRPTSActionFactory.class.getName();
        // Keeps the trailing dot, so "WCreateTabularAction" resolves to a class in this package.
        PACKAGE_PREFIX = n.substring(0, n.lastIndexOf(".") + 1);
    }

    public static WRPTSAction createAction(String actionName, WRPTSActionEnv actionEnv) throws WRException {
        String className = PACKAGE_PREFIX + actionName;
        Class actionCls = null;
        try {
            actionCls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An unknown action name is reported as DHTM_ACTION.
            throw new WRException(ErrorCodes.DHTM_ACTION, e);
        }
        try {
            WRPTSAction action = (WRPTSAction) actionCls.newInstance();
            action.init(actionName, actionEnv);
            return action;
        } catch (Exception e) {
            throw new WRException(ErrorCodes.JAVA_EXCEPTION, e);
        }
    }
}
