/*
 * Resizes a page component and its contents as one combined request. The pixel sizes parsed from
 * jrd_objdef become a list of sub-action parameters, which doAction0 runs together under OP 125
 * for the current report sheet. buildParameters first adds a Width/Height change on the named
 * component. Next comes a matching change on the parent page when that component is a page header
 * or footer, then one op 57 resize for each entry of the resize map. IActionParameterImpl carries
 * each op code with its table.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.beans.ResizePageDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.rptservice.api.IActionParameter;

public class ResizePageAction extends WRPTSAbstractAction {
    /**
     * This method is called when processing action.
     *
     * @param ap the parameters of this action.
     * @return the ActionResult.
     */
    @Override
    public ActionResultImpl doAction(ActionParameter ap) throws WRException {
        Properties allPars = ap.getAllParameters();
        String cmdParm = allPars.getProperty("jrd_objdef");
        ResizePageDef resizePageDef = null;
        try {
            resizePageDef = ResizePageDef.parse(new JSONObject(cmdParm));
        } catch (JSONException e) {
            WRException serviceExcep = new WRException(ErrorCodes.JSON_PARSE);
            return new ActionResultImpl(serviceExcep);
        }
        List params = buildParameters(resizePageDef);
        Hashtable newParams = new Hashtable();
        newParams.put("sub_action_params", params);
        newParams.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        newParams.put("OP", 125);
        return super.doAction0(newParams);
    }

    private List buildParameters(ResizePageDef resizePageDef) {
        List parameterList = new ArrayList();

        // preparing for asking corresponding report object to do action
        Hashtable params = new Hashtable();
        String compName = resizePageDef.getCompName();
        params.put("comp_name", compName);

        Hashtable paramProperties = new Hashtable();
        // Incoming sizes are pixels and are converted to report units. The converted values are
        // reused below to compute the page delta.
        int newWidth = Unit.convertPixelToUnit(resizePageDef.getWidth());
        int newHeight = Unit.convertPixelToUnit(resizePageDef.getHeight());
        paramProperties.put("Width", Integer.toString(newWidth));
        paramProperties.put("Height", Integer.toString(newHeight));
        params.put("properties", paramProperties);
        parameterList.add(new IActionParameterImpl(11, params));

        // Looked up before any sub-action runs, so its Width and Height still hold the old sizes.
        // If the lookup yields null, instanceof is false and no page step is added.
        JetRptObject rptObj = (JetRptObject) structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(compName);
        if (rptObj instanceof JetRptPageHeaderPanel || rptObj instanceof JetRptPageFooterPanel) {
            Hashtable params1 = new Hashtable();
            Hashtable paramProperties1 = new Hashtable();

            JetRptPagePanel page = (JetRptPagePanel) rptObj.getParent();
            params1.put("comp_name", page.getInstName());

            // The page changes by the same amount as its header or footer. For example, a footer
            // 100 units wide set to 120 gives deltaWidth 20, so a page 800 units wide is sent 820.
            int deltaWidth = newWidth - (((JetUnitNumber) rptObj.nameToProperty("Width")).getUnit());
            int deltaHeight = newHeight - (((JetUnitNumber) rptObj.nameToProperty("Height")).getUnit());

            paramProperties1.put("Width", page.width.getUnit() + deltaWidth);
            paramProperties1.put("Height", page.height.getUnit() + deltaHeight);

            params1.put("properties", paramProperties1);
            parameterList.add(new IActionParameterImpl(11, params1));

        }

        Map resizeDefs = resizePageDef.getResizeDefs();
        Set sset = resizeDefs.keySet();
        // Each key of the resize map is used as a component name, giving one op 57 sub-action per
        // entry after the page steps.
        for (Iterator states = sset.iterator(); states.hasNext(); ) {
            String state = (String) states.next();
            ResizeDef resizeDef = (ResizeDef) resizeDefs.get(state);
            Hashtable resizeParams = buildResizeParams(resizeDef, state);

            parameterList.add(new IActionParameterImpl(57, resizeParams));
        }
        return parameterList;
    }


    private Hashtable buildResizeParams(ResizeDef resizeDef, String compName) {
        Hashtable resizeParams = new Hashtable();
        // The name goes in as a one-element array. is_increase_container is true only when the
        // definition's string is true ignoring case, and null counts as false.
        resizeParams.put("comp_name", new String[]{compName});
        String isContainer = resizeDef.getIncrease();
        resizeParams.put("is_increase_container", new Boolean(isContainer == null ? "false" : isContainer));
        String referPoint = resizeDef.getReferPoint();
        if (referPoint != null) resizeParams.put("reference_point", referPoint);
        else resizeParams.put("reference_point", String.valueOf(1));
        resizeParams.put("horizontal_size", resizeDef.getSize());
        resizeParams.put("vertical_size", resizeDef.getVerticalSize());
        resizeParams.put("horizontal_old_size", resizeDef.getOriginalSize());
        resizeParams.put("vertical_old_size", resizeDef.getOriVerSize());
        return resizeParams;
    }

    /**
     * Pairs an op code with its parameter table; instances are what the sub_action_params list
     * holds.
     */
    class IActionParameterImpl implements IActionParameter {
        private int op = 0;
        private Hashtable params = null;

        public IActionParameterImpl(int op, Hashtable params) {
            this.op = op;
            this.params = params;
        }

        public int getOp() {
            return op;
        }

        @Override
        public Hashtable getParams() {
            return params;
        }
    }
}
