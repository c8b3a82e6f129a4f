/*
 * Applies monitor-graph settings to a chart by sending one composite operation, op 125, whose
 * sub-action list carries a chart-script update and a paper-size update. The chart definition is
 * read from the named component, copied, and given the requested refresh interval and displayed
 * value count before going into the chart-script sub-action. The paper sub-action sets the Y and
 * Y2 axis maximums of the paper named in paperPops. The outer table goes to
 * ReportAction.doAction0.
 */
package com.mirevo.web.modules.component.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.IActionParameter;

public class MonitorGraphAction extends ReportAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParameter) {

        JSONObject objDef = (JSONObject) actionParameter.getParameter("jrd_objdef");
        // A missing objdef is answered with a DHTM_PARAMS error result before any engine lookup.
        if (objDef == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS,
                    "jrd_objdefis null."));
        }

        String componentName = (String) actionParameter.getParameter("jrd_comp");
        String dsbId = (String) actionParameter.getParameter("jrd_dsbid");
        String lcId = (String) actionParameter.getParameter("jrd_lcid");
        LCEngineImpl lcEngine = super.getLCEngine(dsbId, lcId);
        WebReport report = lcEngine.getWebReport();
        // The named object must be a JetRptChartPlatform, or the cast fails.
        Object component = report.getJetRptSet().nameToObject(componentName);
        ChartDefinition chartDefinition = ((JetRptChartPlatform) component).getChartDefinition();
        ChartDefinition newChartDefinition = chartDefinition.getCopyInstance();

        JSONObject paperObj = objDef.optJSONObject("paperPops");
        Hashtable ht = new Hashtable();
        ht.put("comp_name", paperObj.optString("paperInstName"));

        Hashtable paperSize = new Hashtable();

        paperSize.put("AxisYMaxValue", paperObj.optString("yMax"));
        paperSize.put("AxisY2MaxValue", paperObj.optString("y2Max"));
        ht.put("properties", paperSize);
        // op 11: paper size
        IActionParameter paperActionParameter = new IActionParameterImpl(11, ht);

        JSONObject chartDef = objDef.optJSONObject("chartDef");

        // A missing interval or disNum falls back to 0; the changes go to the instance from
        // getCopyInstance, not to the definition read from the component.
        newChartDefinition.setRefreshInterval(chartDef.optInt("interval", 0));
        newChartDefinition.setDisplayValueNumber(chartDef.optInt("disNum", 0));

        Hashtable ht1 = new Hashtable();
        ht1.put("rpt_name", lcEngine.getCurrentReportSheet());
        ht1.put("chart_infomation", newChartDefinition);
        ht1.put("comp_name", componentName);
        ht1.put("modify_pre_expression", "false");
        ht1.put("modify_component_title", "false");
        // op 97: chart script
        IActionParameter chartScritpActionParameter = new IActionParameterImpl(97, ht1);

        // The chart-script sub-action is listed ahead of the paper-size one.
        List actionList = new ArrayList();
        actionList.add(chartScritpActionParameter);
        actionList.add(paperActionParameter);

        Hashtable ht2 = new Hashtable();
        // op 125: monitor graph, runs the sub actions above
        ht2.put("OP", 125);
        ht2.put("sub_action_params", actionList);
        ht2.put("rpt_name", lcEngine.getCurrentReportSheet());

        return super.doAction0(actionParameter, ht2);
    }

    /**
     * Pairs an op code with its parameter table, for the sub-actions placed in sub_action_params.
     */
    class IActionParameterImpl implements IActionParameter {
        private Hashtable params = null;
        private int op = -1;

        public IActionParameterImpl(int op, Hashtable ht) {
            this.op = op;
            this.params = ht;
        }

        public int getOp() {
            return this.op;
        }

        @Override
        public Hashtable getParams() {
            return this.params;
        }
    }

}
