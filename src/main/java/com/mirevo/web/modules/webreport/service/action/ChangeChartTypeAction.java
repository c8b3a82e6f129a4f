/*
 * Changes the chart type of a named chart component. It parses a ChartTypeDef from jrd_objdef and
 * applies the new type to a copy of the chart's definition. The copy is sent to the engine with OP
 * 97, with the modify_pre_expression and modify_component_title flags set to false.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ChartTypeDef;
import com.mirevo.web.service.Logger;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.report.chart.JetRptChartPlatform;

public class ChangeChartTypeAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        Hashtable hash = new Hashtable();
        Properties props = parameter.getAllParameters();
        String compName = props.getProperty("jrd_comp");
        // The cast requires jrd_comp to name a JetRptChartPlatform.
        JetRptChartPlatform chart = (JetRptChartPlatform) structuredEngine.getWebReport().getJetRptSet().nameToObject(compName);
        String objDef = props.getProperty("jrd_objdef");
        ChartTypeDef ctd = null;
        try {
            ctd = ChartTypeDef.parse(objDef);
        } catch (Exception e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        boolean isCombo = ctd.isCombo();
        String toType = ctd.getType();
        ChartDefinition def = null;
        // The type is changed on a copy rather than the live definition, and the BV data flag is
        // carried over from the original explicitly.
        def = chart.getChartDefinition().getCopyInstance();
        def.setBVData(chart.getChartDefinition().isBVData());
        List dsList = def.getChartDatasetSequence();
        boolean isY2 = ctd.isRelyAxisY2();
        // A combo chart changes the dataset at the given index, e.g. index 2 is the third in the
        // sequence; a non-combo chart always changes the first. The Y2 flag is passed along in
        // both cases.
        if (isCombo) {
            def.changeType((String) dsList.get(ctd.getIndex()), toType, isY2);
        } else {
            def.changeType((String) dsList.get(0), toType, isY2);
        }
        hash.put("comp_name", compName);
        hash.put("chart_infomation", def);
        hash.put("OP", 97);
        hash.put("modify_pre_expression", "false");
        hash.put("modify_component_title", "false");
        return super.doAction0(hash);
    }

}
