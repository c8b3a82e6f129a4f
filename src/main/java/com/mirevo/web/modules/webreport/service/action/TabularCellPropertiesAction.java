/*
 * Applies property changes to one tabular cell. Width and Height are taken out of the parsed
 * property set and turned into a resize definition in pixels. Any remaining properties become
 * multi-component property info. Both are sent as sub-actions of one combined op-125 request, with
 * the resize sub-action placed first. The resizeDef field carries state from applySizeProperty to
 * doAction. It is created lazily and never cleared in this class, so its values persist across
 * doAction calls on the same instance.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.component.service.util.IActionParameterImpl;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.convert.UnitNumberInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

/**
 * Changes the tabular cell properties and resize page
 * 
 */
public class TabularCellPropertiesAction extends ChangePropertiesAction {
    /**
     * Holds the pending resize for the size properties found in the current request. It stays null
     * when neither Width nor Height is present.
     */
    ResizeDef resizeDef = null;

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        JetRptReport report = ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport();
        Properties properties = param.getAllParameters();
        String json = properties.getProperty("jrd_objdef");
        PropertiesDef propsDef = null;

        if (json != null) {
            try {
                propsDef = PropertiesDef.parse(json);
            } catch (JSONException e) {
                WRException ex = new WRException(ErrorCodes.JSON_PARSE, properties.getProperty("jrd_objdef"));
                Logger.logE(ex);
                return new ActionResultImpl(ex);
            }
        }
        String compName = propsDef.getName();
        JetObject obj = report.nameToObject(compName);
        // Size keys are collected during iteration and removed only afterwards, so the property
        // set is not changed while its iterator is in use.
        Iterator<String> itName = propsDef.getAllPropertyNames();
        ArrayList<String> resizeProps = new ArrayList<String>();

        while (itName.hasNext()) {
            String key = itName.next();
            Property property = propsDef.get(key);
            if (key.equals("Width") || key.equals("Height")) {
                applySizeProperty(property, obj);
                resizeProps.add(key);
            }
        }
        // Removing the size keys keeps Width and Height out of the op-115 property sub-action,
        // since the resize sub-action already applies them.
        for (String removeKey : resizeProps) {
            propsDef.removeProperty(removeKey);
        }
        Hashtable<String, Object> buildParameters = new Hashtable<String, Object>();
        buildParameters.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String report_name = structuredEngine.getWebReport().getCurrentReportSheet();
        List<IActionParameter> setRptParams = new ArrayList<IActionParameter>();
        // fillResizeDef copies the current size into whichever dimension was not changed, so the
        // resize always carries both width and height.
        if (resizeDef != null) {
            fillResizeDef(compName, resizeDef, obj);
            BuildCombineActionParameter.buildResizeComponent(resizeDef, compName, setRptParams, report_name);
            // The list is empty before buildResizeComponent runs, so index 0 is the resize
            // sub-action. Automatic page adjustment is requested on it.
            setRptParams.get(0).getParams().put("auto_set_page", "true");
        }
        // The property sub-action is added only when properties other than Width and Height
        // remain. A request with only size changes therefore sends just the resize.
        if (propsDef.getAllProperties().size() > 0) {
            try {
                MultiCompPropsParamInfo[] params = (MultiCompPropsParamInfo[]) buildMultiCompPropsParamInfo(propsDef, compName).toArray(
                        new MultiCompPropsParamInfo[0]);
                Hashtable<String, Object> props = new Hashtable<String, Object>();
                props.put("rpt_name", report_name);
                props.put("multiple_component_properties_info", params);
                setRptParams.add(new IActionParameterImpl(115, props));
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        }
        buildParameters.put("sub_action_params", setRptParams);
        buildParameters.put("OP", 125);
        return super.doAction0(buildParameters);
    }

    /**
     * Takes the requested value as inches and converts it to pixels. For example, "2" becomes
     * convertInchToPixel(2.0). The component's current UnitNumberInfo for the same property is
     * converted to pixels and stored as the original size. A non-numeric value throws
     * NumberFormatException.
     */
    void applySizeProperty(Property pro, JetObject obj) {
        String name = pro.getName();
        if (resizeDef == null)
            resizeDef = new ResizeDef();
        String val = String.valueOf(Unit.convertUnitToPixel(((UnitNumberInfo) obj.getPropertyValue(name)).getUnit()));
        if (name.equals("Width")) {
            resizeDef.setSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(pro.getStringValue()).doubleValue())));
            resizeDef.setOriginalSize(val);
        } else {
            resizeDef.setVerticalSize(String.valueOf(Unit
                    .convertInchToPixel(Double.valueOf(pro.getStringValue()).doubleValue())));
            resizeDef.setOriVerSize(val);
        }
    }

    /**
     * If width is still unset, both its original and new size become the current width. Otherwise,
     * if height is unset, the same is done for height. If both are already set, nothing changes.
     */
    private void fillResizeDef(String compName, ResizeDef resizeDef, JetObject obj) {
        String sizes = null;
        if (resizeDef.getSize() == null)
            sizes = "Width";
        else if (resizeDef.getVerticalSize() == null)
            sizes = "Height";
        if (sizes != null) {
            String val = String.valueOf(Unit.convertUnitToPixel(((UnitNumberInfo) obj.getPropertyValue(sizes))
                    .getUnit()));
            if (sizes.equals("Height")) {
                resizeDef.setOriVerSize(val);
                resizeDef.setVerticalSize(val);
            } else {
                resizeDef.setOriginalSize(val);
                resizeDef.setSize(val);
            }

        }
    }
}
