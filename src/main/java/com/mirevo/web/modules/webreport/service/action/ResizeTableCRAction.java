/*
 * Parses a ResizeDef from jrd_objdef. BuildCombineActionParameter then fills a list of sub-action
 * parameters for the named component, using the current report from the engine's web report set.
 * The list runs as one request through doAction0 under OP 125, the same combined op
 * ResizePageAction uses. JSON errors are logged and returned as an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class ResizeTableCRAction extends WRPTSAbstractAction {
    /**
     * This method is called when processing action.
     *
     * @param ap the parameters of this action.
     * @return the ActionResult.
     */
    @Override
    public ActionResultImpl doAction(ActionParameter ap) {

        Properties allPars = ap.getAllParameters();
        ResizeDef resizeDef;
        try {
            resizeDef = ResizeDef.parse(allPars.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            WRException serviceExcep = new WRException(ErrorCodes.JSON_PARSE, allPars.getProperty("jrd_objdef"));
            Logger.logE(serviceExcep);
            return new ActionResultImpl(serviceExcep);
        }
        Hashtable params = new Hashtable();
        params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String compName = allPars.getProperty("jrd_comp");
        
        //build parameters of sub action.
        ArrayList buffer = new ArrayList();
        // The list is handed to the helper empty and is stored under sub_action_params only after
        // the call returns.
        BuildCombineActionParameter.buildResizeTableCR(resizeDef, compName, buffer, ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport());
        params.put("sub_action_params", buffer);
        params.put("OP", 125);
        return super.doAction0(params);
    }
}
