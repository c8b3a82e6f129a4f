/*
 * Gathers the properties of every hidden component in the current report through TemplateKit. It
 * submits them as one op-115 multi-component properties request through doAction0, and ignores the
 * request parameters.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.Collection;
import java.util.Hashtable;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

/**
 * Show all hidden components
 */
public class ShowAllHiddenComponentAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable<String, Object> buildParameters = new Hashtable<>();

        buildParameters.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        JetRptReport report = structuredEngine.getWebReport().getJetRptSet().getCurReport();

        Collection<MultiCompPropsParamInfo> multiCompPropsParamInfos = TemplateKit.getAllHiddenComponentProperties(report);

        // The engine parameter needs an array. An empty collection gives a zero-length array,
        // which is still sent.
        MultiCompPropsParamInfo[] array = multiCompPropsParamInfos
                .toArray(new MultiCompPropsParamInfo[0]);

        buildParameters.put("multiple_component_properties_info", array);

        // Op 115 is the same multi-component properties operation that TabularCellPropertiesAction
        // sends as a sub-action.
        buildParameters.put("OP", 115);

        return super.doAction0(buildParameters);
    }

}
