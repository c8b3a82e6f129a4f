/*
 * Converts the report container named by the jrd_comp parameter into a component definition for
 * the client wizard. The engine's container type selects one of four converters: table, crosstab,
 * chart or map. If the container has a title text field, it is copied onto the definition as a
 * label. The result is tagged with the channel ID taken from jrd_channel.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.ComponentDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.webreport.service.util.EngineInfo2ComponentDef;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.util.Properties;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;

public class EnterWizardAction extends WRPTSAbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Properties params = actionParameter.getAllParameters();
        /* Step 1: get the jet container */
        String comp = params.getProperty("jrd_comp");
        JetRptObject jro = getContainerComponent(comp);
        /* Step 2: transform the jet container to container */
        int type = ComponentKit.getContainerType(jro);
        ComponentDef componentDef = null;
        // Only type codes 1, 3, 4 and 5 are accepted, and each maps to one container class. The
        // cast on each branch relies on ComponentKit returning the code that matches the object's
        // real class. Any other code, 2 included, ends the action with an unchecked exception
        // instead of an error result.
        switch (type) {
            case 1:
                componentDef = EngineInfo2ComponentDef.getTableDef((JetRptNewTable) jro);
                break;
            case 3:
                componentDef = EngineInfo2ComponentDef.getCrosstabDef((JetRptCTCrossTab) jro);
                break;
            case 4:
                componentDef = EngineInfo2ComponentDef.getChartDef((JetRptChartPlatform) jro);
                break;
            case 5:
                componentDef = EngineInfo2ComponentDef.getGMapDef((JetRptGMap) jro);
                break;
            default :
                throw new RuntimeException("Unknown component type " + type);
        }
        /* Step 3: get the title text if exists */
        JetRptDataContainer container = (JetRptDataContainer) jro;
        // A container without a title field leaves the definition's title unset.
        JetRptTitleTextField titleObject = container.getTitleObject();
        if (titleObject != null) {
            // The label is seeded with the string form of the Text property, then takes its
            // remaining settings from the engine field.
            LabelDef titleDef = new LabelDef(titleObject.getProperty("Text").toString());
            EngineInfo2ComponentDef.JetLabelToLabelDef(titleObject, titleDef);
            componentDef.setTitle(titleDef);
        }
        /* Step 4: package and return the container */
        ID contChannelID = Tools.parseID(String.valueOf(params.get("jrd_channel")));
        ActionResultImpl result = new ActionResultImpl();
        // String.valueOf turns a missing jrd_channel parameter into the text "null" before it is
        // parsed.
        result.setChannelID(contChannelID);
        // The default branch throws, so componentDef is always set by the time control reaches
        // here.
        if (componentDef != null) {
            result.setResultObject(componentDef);
        }
        return result;
    }
}
