/*
 * Closes a report by turning request parameters into an operation table for DHTMLService. A
 * missing session or report-set ID produces an error result, a dispatch failure is thrown as a
 * WRException, and success returns an empty result.
 */
package com.mirevo.web.modules.pagereport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;

import java.util.Hashtable;

import jet.JDException;
import jet.web.dhtml.DHTMLService;

public final class CloseReportAction extends AbstractAction {

    protected ActionResult _doAction(ActionParameter actionParameter) {
        // extract the parameters
        String sessionID = (String) actionParameter.getParameter("jrd_session");
        String rptsetID = (String) actionParameter.getParameter("jrd_rptsetid");
        String rptName = (String) actionParameter.getParameter("jrd_rptsheet");
        // Missing IDs are reported inside the returned result with DHTM_TERMINAL rather than
        // thrown.
        if (sessionID == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_TERMINAL,
                    "The \"sessionid\" is null."));
        }
        if (rptsetID == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_TERMINAL,
                    "The \"rptsetid\" is null."));
        }
        // The table uses ExportConstant key names, so parameters are renamed here, for example
        // jrd_rptsheet becomes rptname. The operation code 27 is stored as the string "27", not as
        // an Integer.
        Hashtable hashtable = new Hashtable();
        hashtable.put(ExportConstant.SESSION_ID, sessionID);
        hashtable.put(ExportConstant.RPTSET_ID, rptsetID);
        hashtable.put(ExportConstant.RPT_NAME, rptName);
        hashtable.put(ExportConstant.OPERATE, Integer.toString(27));

        try {
            DHTMLService.getInstance().dispatch(hashtable);
        } catch (JDException e) {
            throw new WRException(ErrorCodes.UNKNOWN, e);
        }

        return new ActionResultImpl();
    }
}
