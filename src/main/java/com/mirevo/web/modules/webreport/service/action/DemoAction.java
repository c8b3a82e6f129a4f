/*
 * Returns a successful result carrying a fixed text message, without reading any request
 * parameters or engine state.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;

/**
 * <P>A demo action that just returns a fixed message.
 */
public final class DemoAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter ap) {
    
        ActionResultImpl result = new ActionResultImpl();
        result.setResultObject(new ResultObjectImpl("This is a demo action."));
        return result;
        
    }

}
