/*
 * Stores shared parameter definitions on an open dashboard's set engine without applying them to
 * any report. Only a JSONArray in "jrd_objdef" is converted through TemplateKit. Any other value
 * leaves the stored shared parameters unchanged, and the action always returns an empty result.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;

public class SaveSharedParamAction extends AbstractAction {

    /**
     * {
     * JRRequest.DASHBOARD_ID: "A0012D6A1d4c8c",
     * JRRequest.OBJECT_DEFINITION: [
     * {
     * "param": [
     * "t1.uar#POP_1990",
     * "t1#FIPS"
     * ],
     * "value": [
     * "1700",
     * "06085"
     * ]
     * },
     * {
     * "param": [
     * "t1.uar#OBJ_SHW",
     * "t1.uar#LEV_LBL"
     * ],
     * "value": [
     * "00001",
     * "00001"
     * ]
     * }
     * ]
     * }
     */
    @Override
    protected ActionResult _doAction(ActionParameter actionParam) {
        LCSetEngineImpl lcse = super.getLCSetEngine((String) actionParam.getParameter("jrd_dsbid"));
        // Shared parameter
        Object sharedParams = actionParam.getParameter("jrd_objdef");
        // In the documented example, each entry pairs a "param" list of LC#parameter names with a
        // "value" list.
        if (sharedParams != null && sharedParams instanceof JSONArray) {
            lcse.setSharedParameter(TemplateKit.array2ListGroupParams((JSONArray) sharedParams));
        }

        return new ActionResultImpl();
    }

}
