/*
 * Parses a ResizeDef from jrd_objdef. BuildCombineActionParameter then turns it, with the
 * component name and current report sheet, into a parameter table; OP 57 is added and the table
 * runs through doAction0. A parse failure stops before any of this and is logged and returned as
 * an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

public class ResizeComponentAction extends WRPTSAbstractAction {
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
        WebReport rptBean = structuredEngine.getWebReport();
        // Properties.get returns Object, hence the cast.
        String compName = (String) allPars.get("jrd_comp");
        String rptName = rptBean.getCurrentReportSheet();

        Hashtable newParams = BuildCombineActionParameter.getResizeComponentParams(resizeDef, compName, rptName);
        // Put after the helper builds the table, so it replaces any OP entry already there. 57 is
        // also the op ResizePageAction uses for each per-component sub-action.
        newParams.put("OP", new Integer(57));
        return super.doAction0(newParams);
    }
}
