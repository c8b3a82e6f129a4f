/*
 * Applies a runtime parameter change to one report of an open dashboard. The LC engine is found by
 * dashboard id and LC id. The request's parameters go to the parameter engine's interactive call,
 * which returns the field ids to change. Those ids are passed to the JET engine, and its result is
 * turned into the response by extractActionResult. Failures are logged and returned as error
 * results rather than thrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.service.Logger;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * {
 * JRRequest.ACTION_NAME: "RuntimeParamChangeAction",
 * JRRequest.DASHBOARD_ID: "A000E9966799f8ef7429",
 * JRRequest.LC_ID: "world_cites.uar",
 * "OP": "PARAM_CHG_OP_SUBMIT",
 * JRRequest.PARAM_INST_NAME: "COUNTRY_TP"
 * 
 * }
 * 
 */

public class RuntimeParamChangeAction extends ReportAction {
    @Override
    protected ActionResult _doAction(ActionParameter actionParam) {
        String dsbID = (String) actionParam.getParameter("jrd_dsbid");
        String lcID = (String) actionParam.getParameter("jrd_lcid");
        LCEngineImpl lce = getLCEngine(dsbID, lcID);

        ParameterEngine pEngine = lce.getParameterEngine();
        String[] paramFieldIDs = null;
        try {
            // The parameters are extracted from the whole request. A rejection by the parameter
            // engine is logged and returned as an error result.
            paramFieldIDs = pEngine.interactive(ParameterEngineImpl.extractParams(actionParam));
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        // A null or empty id list means nothing changed, so an empty result is returned without
        // calling the JET engine.
        if (paramFieldIDs == null || paramFieldIDs.length == 0) return new ActionResultImpl();

        SRptSetActionResult sr = null;

        try {
            sr = lce.getJetEngine().changeParameterValues(paramFieldIDs);
        } catch (JRScheduleException x) {
            WRException wex = new WRException(ErrorCodes.JENG_EXCEPTION, x);
            Logger.logE(wex);
            return new ActionResultImpl(wex);
        } catch (Throwable x) {
            WRException wex = new WRException(ErrorCodes.UNKNOWN, x);
            Logger.logE(wex);
            return new ActionResultImpl(wex);
        }

        // A null engine result is logged at trace level and answered with an empty result.
        if (sr == null) {
            Logger.logT("After StructureJetEngine.changeParameterValues::\n\tSReportActionResult is null.");
            return new ActionResultImpl();
        } else {
            // Extract interactive components
            return extractActionResult(sr, lce.getWebReport(), dsbID, lcID);
        }
    }
}
