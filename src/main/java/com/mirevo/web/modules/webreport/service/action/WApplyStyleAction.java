package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Vector;

import jet.reportset.JetRptReport;

/**
 * This class handles the css style applying action.
 * 
 * Parameters: String jrd_sn, the name of the selected css,
 * "None" means no css selected.
 * 
 * Exception: WRException
 * 
 */

public class WApplyStyleAction extends WRPTSAbstractAction {
	
    /**
     * Call to apply css styles
     * 
     * @param a_params
     *            <code>ActionParameter</code> the parameter set
     * @return the action result, holding the WRException if the action fails
     */
    public ActionResultImpl doAction(ActionParameter a_params) {
        
        String styleName = a_params.getAllParameters().getProperty("jrd_sn");
        String l_style;
        // A chosen css name gets the "<CSS>" suffix, e.g. "blue" gives "blue<CSS>"; null or "None"
        // in any case gives "None".
        if((styleName != null) && !"None".equalsIgnoreCase(styleName))
            l_style = styleName + "<CSS>";
        else
            l_style =  "None";
        
        JetRptReport currentRpt = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        try {
            // If the style cannot be applied, the action returns before templateName is touched.
            applyCssStyle(currentRpt, l_style);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
        KVMapDef map = null;
        try {
            // An unparsable templateName is replaced by a new map, which drops its earlier keys.
            map = KVMapDef.parse(currentRpt.templateName.get());
        } catch (JSONException e) {
            map = new KVMapDef();
        }
        // Stores the raw jrd_sn value, not the suffixed one, so this may be null.
        map.put("style", styleName);
        currentRpt.templateName.set(map.toString());
        
        getCurrentStatus();

        return new ActionResultImpl();
    }

    /**
     * Apply css styles
     * 
     * @param a_rpt
     *            <code>JetRptReport</code> the report which the style to be applied on
     * @param a_style
     *            <code>String</code> css style
     * @exception com.mirevo.web.WRException
     *                An exception is thrown when the style can't be applied
     */
    private void applyCssStyle(JetRptReport a_rpt, String a_style) throws WRException {
        // ComponentKit.applyCSSStyle takes the target objects as a list; here the list holds only
        // the report itself.
        Vector l_list = new Vector();
        l_list.add(a_rpt);

        ComponentKit.applyCSSStyle(a_rpt, l_list, a_style);
    }
}
