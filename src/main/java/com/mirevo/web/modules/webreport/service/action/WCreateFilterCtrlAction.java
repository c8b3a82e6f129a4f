package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptFilterControl;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportset.JetRptReport;

/**
 * This class handles creating the filter controls action.
 * 
 * Parameters: String jrd_objdef, a JSON map whose "filters" array holds the
 * definitions of the filter controls to create.
 * 
 * Exception: WRException
 * 
 */

public class WCreateFilterCtrlAction extends WRPTSAbstractAction {

    /**
     * Call to create the filter controls and insert them into the current report
     * 
     * @param a_params
     *            <code>ActionParameter</code> the parameter set
     * @return the action result, holding the WRException if the action fails
     */
    public ActionResultImpl doAction(ActionParameter a_params) {
        KVMapDef def = null;
        String str = a_params.getAllParameters().getProperty("jrd_objdef");
        try {
            def = KVMapDef.parse(str);
        } catch (JSONException e) {
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }

        JetRptReport reportObj = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        // "filters" is read as a JSON array, with one filter control definition per entry.
        JSONArray l_filters = (JSONArray)def.get("filters");
        
        // Controls are created and inserted one at a time. If one fails, the action returns its
        // error, and the controls already inserted stay in the report.
        for(int i = 0, length = l_filters.length(); i < length; i++){
        	FilterControlDef filterCtrlDef = FilterControlDef.parse(l_filters.optJSONObject(i));
	        
	        try {
	            FilterControlInfo filterCtrlInfo = TemplateKit.convertFilterControlDef(filterCtrlDef);
	            JetRptFilterControl filterCtrl = (JetRptFilterControl) new CreateFilterControlActionBuilder(filterCtrlInfo)
	                    .build().doAction().get(0);
	            // Insert FilterControl to the report object
	            JetRptBnFilterCtrlContainer filterCtrlContainer = reportObj.getBuildInFilterCtrlContainer();
	            new InsertOtherObjectActionBuilder(reportObj, filterCtrlContainer, filterCtrl, -1, 0, 0).build()
	                    .doAction();
	        } catch (Exception e) {
	            // Any exception, checked or not, from conversion, creation or insertion is
	            // reported as JENG_EXCEPTION.
	            WRException ex = new WRException(ErrorCodes.JENG_EXCEPTION, e);
	            Logger.logE(ex);
	            return new ActionResultImpl(ex);
	        }
        }
        return new ActionResultImpl();
    }
}
