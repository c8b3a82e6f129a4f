package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Removes one table column as operation 76. jrd_cidx is passed on as the raw string, so it is not
 * checked as a number here. A missing jrd_cidx or jrd_comp throws NullPointerException in
 * Hashtable.put.
 */
public class RemoveTableColumnAction extends WRPTSAbstractAction {
    /**
     * This method is called when processing action.
     *
     * @param ap the parameters of this action.
     * @return the ActionResult.
     */
    @Override
    public ActionResultImpl doAction(ActionParameter ap) {

        Hashtable params = new Hashtable();
        Properties allPars = ap.getAllParameters();

        params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
    	params.put("comp_name", allPars.getProperty("jrd_comp"));
    	params.put("column_index", allPars.getProperty("jrd_cidx"));
    	params.put("modify_pre_expression", "false");
        params.put("OP", 76);

        return super.doAction0(params);
    }
}
