/*
 * Runs undo, redo or refresh on the underlying structure engine, chosen by the numeric jrd_sim_op,
 * and converts the engine's result into an action result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.service.Logger;

import java.util.Properties;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class BrowserSimpleAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties props = parameter.getAllParameters();
        // jrd_sim_op must be a decimal integer: 0 undoes, 1 redoes and 2 refreshes. Any other
        // value runs nothing and leads to the empty result below.
        int op = Integer.parseInt((String) props.get("jrd_sim_op"));
        // The shared engine must be a StudioEngine to reach the underlying jet engine.
        StructureJetEngine engine = ((StudioEngine) structuredEngine).getJetEngine();
        SRptSetActionResult result = null;
        try {
            switch (op) {
                case 0:
                    result = engine.undo();
                    break;
                case 1:
                    result = engine.redo();
                    break;
                case 2:
                    result = engine.refresh();
                    break;
            }
        } catch (JRScheduleException e) {
            // Engine failures are wrapped, logged and returned as an error result rather than
            // thrown.
            WRException we = new WRException(ErrorCodes.JENG_EXCEPTION, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        // A null result, whether from an unmatched op or from the engine, gives an empty result.
        if (result == null) {
            if (Logger.traceEnabled)
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            return new ActionResultImpl();
        }
        return extractActionResult(result);
    }

}
