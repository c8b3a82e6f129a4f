package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PageDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import jet.reportset.JetRptReport;

/**
 * This class handles the page setup applying action.
 * 
 * Parameters: String jrd_objdef, the JSON string of the page definition.
 * 
 * Exception: WRException
 * 
 */

public class WApplyPageSetupAction extends WRPTSAbstractAction {

    /**
     * Call to apply the page setup
     * 
     * @param a_params
     *            <code>ActionParameter</code> the parameter set
     * @return the action result, holding the WRException if the action fails
     */
    public ActionResultImpl doAction(ActionParameter a_params) {

        // styleName holds the JSON page definition, not a style name.
        String styleName = a_params.getAllParameters().getProperty("jrd_objdef");
        PageDef l_def = null;
        try {
            l_def = PageDef.parse(styleName);
        } catch (JSONException e1) {
            WRException ex_wr = new WRException(ErrorCodes.JSON_PARSE, e1);
            Logger.logE(ex_wr);
            return new ActionResultImpl(ex_wr);
        }
        JetRptReport currentRpt = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        KVMapDef map = null;
        try {
            // templateName stores a JSON key/value map. If it does not parse, a new map replaces
            // it and any earlier keys are lost.
            map = KVMapDef.parse(currentRpt.templateName.get());
        } catch (JSONException e) {
            map = new KVMapDef();
        }
        // The media type is recorded before the page size changes, so it stays recorded even if
        // changePageSize fails.
        map.put("media", Integer.toString(l_def.getMediaType()));
        currentRpt.templateName.set(map.toString());
        try {
            TemplateKit.changePageSize(currentRpt, l_def);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        return new ActionResultImpl();
    }

}
