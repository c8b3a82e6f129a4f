/*
 * Looks up the on-screen filter control named by jrd_comp in the current report and returns its
 * definition. The engine's filter info for the control is converted by TemplateKit, with the
 * current report as context, and placed under the key jrd_fc in the result object.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.Properties;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class GetFilterControlDefAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) throws WRException {
        Properties para = actionParameter.getAllParameters();
        // jrd_comp is resolved by name in the current report, and the cast assumes the object it
        // names is a filter control.
        String compId = para.getProperty("jrd_comp");
        // get the onscreen filter info from Entity
        JetRptFilterControl fc = (JetRptFilterControl) structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(compId);
        FilterControlInfo controlInfo = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(fc);

        // transform following to the format of client
        ActionResultImpl result = new ActionResultImpl();

        // The current report is fetched again for the conversion; it is the report the control was
        // found in.
        JetRptReport curReport = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        ResultObjectImpl actData = new ResultObjectImpl();
        actData.put("jrd_fc", TemplateKit.convertFilterControlInfo(controlInfo, curReport));
        result.setResultObject(actData);
        return result;
    }

}
