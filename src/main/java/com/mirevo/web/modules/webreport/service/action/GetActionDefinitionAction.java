/*
 * Answers every request with a result object holding the text "Not implemented"; the parameter is
 * never read.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;

public final class GetActionDefinitionAction extends WRPTSAbstractAction
{
    public ActionResultImpl doAction(ActionParameter actionParameter) throws WRException
    {
        return new ActionResultImpl(new ResultObjectImpl("Not implemented"));
    }

}
