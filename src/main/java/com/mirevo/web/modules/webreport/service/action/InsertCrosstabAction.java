/*
 * Inserts a crosstab into the current report. It takes the crosstab definition, converts it to the
 * engine's crosstab info with position 0, adds the common insert entries and sends the table to
 * doAction0 with operation code 94. A JSON or common-parameter failure is logged and returned as
 * an error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.CrosstabDef;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.CrosstableInfo;

public class InsertCrosstabAction extends InsertAction {

	@Override
	public ActionResultImpl doAction(ActionParameter cmd) {
        Properties prop = cmd.getAllParameters();
        // jrd_objdef may hold either JSON text or an already built CrosstabDef, so the raw value
        // is read rather than a string property; any other type fails the cast below.
        Object obj = prop.get("jrd_objdef");
        CrosstabDef compDef = null;
        
        if(obj instanceof String){
            try {
                compDef = CrosstabDef.parse((String)obj);
            } catch (JSONException e) {
                WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
        } else {
            compDef = (CrosstabDef)obj;
        }
        
        Hashtable<String, Object> p = new Hashtable<String, Object>();
        
        p.put("OP", new Integer(94));

        CrosstableInfo crossDef = ComponentDef2EngineInfo.getCrosstableInfo(compDef);
        // The position is fixed to 0 on the converted info before it is stored in the table.
        crossDef.setPosition(0);
                
        p.put("crosstab_infomation", crossDef);        
        
        try {
        	// Called after the crosstab entries are added; it uses different keys, so nothing set
        	// above is overwritten.
        	buildCommonParams(p, prop, compDef);
        } catch (WRException e) {
        	Logger.logE(e);
        	return new ActionResultImpl(e);
        }
        
        return this.doAction0(p);
    }

}
