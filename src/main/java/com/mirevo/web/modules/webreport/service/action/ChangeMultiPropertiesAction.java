/*
 * Applies property edits for several report components in one operation on the current report
 * sheet. doAction parses the jrd_objdef JSON. For ordering requests it delegates to
 * BuildCombineActionParameter; otherwise buildComponentParams groups the properties by component,
 * converting sizes and copying referenced resources along the way. The resulting
 * MultiCompPropsParamInfo array goes to doAction0 with operation code 115. While grouping,
 * buildComponentParams also records in the formattedField and ctInst fields the last component
 * whose Format or total-placement property was edited.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

public class ChangeMultiPropertiesAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter parameter) {

        Hashtable args = new Hashtable();
        Properties p = parameter.getAllParameters();

        args.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());


        PropertiesDef propsDef;
        String objDef = p.getProperty("jrd_objdef");
        try {
            propsDef = PropertiesDef.parse(objDef);
        } catch (JSONException e) {
            WRException exception = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(exception);
            return new ActionResultImpl(exception);
        }
        Collection props;
        JetRptReport curReport = ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport();
        try {
            if (propsDef.isOrderBy()) {
                // formattedField is read as it stands; in this class only buildComponentParams
                // assigns it, so in the ordering branch it holds whatever an earlier call on this
                // instance left there.
                props = BuildCombineActionParameter.buildOrderMultiParams(formattedField, propsDef, ((AbstractEngine) structuredEngine).getWebReport(), env.getServiceContext(), ((AbstractEngine) structuredEngine).getUserName());
            } else {
                props = buildComponentParams(propsDef);
            }

        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        // The array follows the iteration order of the HashMap values, so it need not match the
        // order in which the properties were listed.
        args.put("multiple_component_properties_info", props.toArray(new MultiCompPropsParamInfo[0]));
        args.put("is_increase_container", "false");
        args.put("OP", new Integer(115));
        return super.doAction0(args);
    }

    private Collection buildComponentParams(PropertiesDef propsDef) throws WRException {
        JetRptReport r = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        Iterator i = propsDef.getAllPropertyNames();
        Map compProps = new HashMap();
        while (i.hasNext()) {
            String propName = (String) i.next();
            PropertyImpl propImpl = (PropertyImpl) propsDef.get(propName);
            String compName = propImpl.getComponentName();
            // Properties that TemplateKit rejects for their component are skipped entirely: they
            // are neither converted nor grouped, and no entry is made for their component.
            if (!TemplateKit.validateProperty(propName, compName, r)) continue;
            int type = propImpl.getType();
            // value is captured before any conversion, so the inch branch below reads the raw
            // value, which must be a Double or the cast throws ClassCastException.
            Object value = propImpl.getValue();
            if (type == 4) {
                if (propName.indexOf("FontSize") != -1) {
                    String strValue = propImpl.getStringValue();
                    // A null or blank font size becomes 0; non-integer text such as 10.5 makes
                    // Integer.parseInt throw NumberFormatException, which is not caught here.
                    int intValue = 0;
                    if ((strValue != null) && (strValue.trim().length() > 0)) {
                        intValue = Integer.parseInt(strValue);
                    }
                    propImpl.setValue(TemplateKit.Point2Unit(intValue));
                } else {
                    propImpl.setValue(Unit.convertInchToUnit((Double) value));
                }
            }
            if (type == 7) {
                WebReport webReport = structuredEngine.getWebReport();
                WRPTServiceContext servletContext = env.getServiceContext();
                String userId = env.getReportChannel().getUserInfo().getUserID();
                // Type 7 values name a resource, which is copied into the report's catalog
                // resource folder for the current user before the property is grouped.
                ResourceKit.copyResource2CatalogFolder(servletContext,
                        webReport.getReportInfo().getCatalogResourceDef(),
                        userId, (String) value);
            }
            // There is one info object per component name: three properties, two on component A
            // and one on B, yield two entries, with A's holding two values.
            MultiCompPropsParamInfo compInfo = (MultiCompPropsParamInfo) compProps.get(compName);
            if (compInfo == null) {
                compInfo = new MultiCompPropsParamInfo();
                compProps.put(compName, compInfo);
                compInfo.setCompName(compName);
            }
            if (propImpl.isRenderProperty()) {
                compInfo.putRender_property(propName, propImpl.getStringValue());
                if (propImpl.isChangedByOther()) {
                    compInfo.putRender_mark(propImpl.getName(), "true");
                    compInfo.putRenderChangeByFlag(propImpl.getName(), propImpl.getOtherType());
                }
            } else {
                // Format, RowTotalOnTop and ColumnTotalOnLeft are matched ignoring case; if
                // several components carry them, the last one iterated is the one kept.
                if (propImpl.getName().equalsIgnoreCase("Format")) {
                    formattedField = compName;
                }
                if (propImpl.getName().equalsIgnoreCase("RowTotalOnTop")) {
                    ctInst = compName;
                }
                if (propImpl.getName().equalsIgnoreCase("ColumnTotalOnLeft")) {
                    ctInst = compName;
                }

                compInfo.putProperty(propImpl.getName(), propImpl.getStringValue());
                // Invisible is also stored under Suppressed with the same value, so both names
                // stay in step.
                if (propImpl.getName().equalsIgnoreCase("Invisible")) {
                    compInfo.putProperty("Suppressed", propImpl.getStringValue());
                }
                if (propImpl.isChangedByOther()) {
                    compInfo.putMark(propImpl.getName(), "true");
                    compInfo.putChangeByFlag(propImpl.getName(), propImpl.getOtherType());
                }
            }
        }
        return compProps.values();
    }

}
