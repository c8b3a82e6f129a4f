/*
 * Runs a drill (go-to) operation on a report component by building an operation table and passing
 * it to ReportAction.doAction0. The operation code depends on the component's container type and
 * on whether the request carries a jrd_exp expression. With an expression, buildValueInfo resolves
 * each field/value pair against the report's resource map into typed drill values. Without one,
 * the component's instance name identifies the target.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.web.modules.component.service.util.EngineDrillValueInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;

public class GoToAction extends ReportAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParameter) {
        // Default that stays in force for container types other than 1 and 3.
        int opCode = 32;

        String componentName = (String) actionParameter.getParameter("jrd_comp");
        String dsbId = (String) actionParameter.getParameter("jrd_dsbid");
        String lcId = (String) actionParameter.getParameter("jrd_lcid");

        Object exp = actionParameter.getParameter("jrd_exp");
        boolean hasExp = exp != null;

        LCEngineImpl lcEngine = super.getLCEngine(dsbId, lcId);
        WebReport report = lcEngine.getWebReport();

        JetRptObject component = super.getContainerComponent(componentName, report);
        int containerType = ComponentKit.getContainerType(component);
        // the drill operation depends on the container type and on whether an expression was given
        switch (containerType) {
            // Example: type 3 gives 34 with an expression and 31 without; type 1 gives 35 or 32;
            // any other type keeps 32.
            case 1:
                opCode = hasExp ? 35 : 32;
                break;
            case 3:
                opCode = hasExp ? 34 : 31;
                break;
        }

        Hashtable ht = new Hashtable();
        ht.put("rpt_name", lcEngine.getCurrentReportSheet());
        ht.put("OP", Integer.valueOf(opCode));
        ht.put("drill_source", componentName);
        ht.put("drill_destination", (String) actionParameter.getParameter("jrd_dimension_name"));

        if (hasExp) {
            Expression expression = null;
            try {
                // A malformed expression is thrown as a JSON_PARSE WRException rather than
                // returned as a result.
                expression = Expression.parse(exp);
            } catch (JSONException e) {
                throw new WRException(ErrorCodes.JSON_PARSE, (Exception) e);
            }
            EngineDrillValueInfo valueInfo = this.buildValueInfo(expression, componentName, report);
            ht.put("value_info", valueInfo);
        } else {
            ht.put("comp_name", component.getInstName());
        }

        return super.doAction0(actionParameter, ht);
    }

    /**
     * Finds the data container that owns the named component and takes its dataset's data source
     * and query names. With each field name, these look up the resource atom that supplies the SQL
     * type, mapping name, precision and scale.
     */
    EngineDrillValueInfo buildValueInfo(Expression expression, String componentName, WebReport report) throws WRException {
        JetRptObject dcObj = this.getJetObject(componentName, report);
        JetRptObject dcJrd = TemplateKit.getMatchedParentComponent(dcObj, TemplateKit.DCs);
        JetRptDataSet nQuery = ((JetRptDataContainer) dcJrd).getDataSet();
        String dataSourceName = nQuery.getDataSourceName();
        String querySubReportCID = nQuery.getQueryName();
        EngineDrillValueInfo engineDrillValueInfo = new EngineDrillValueInfo(componentName);
        List expList = expression.getExpressions();
        // An empty expression list yields an info that holds only the component name, with no
        // value list set.
        if (expList.size() > 0) {
            List valueList = new ArrayList();
            JNodeImpl.ResourceMap resourceMap = report.getReportInfo().getResourceMap();
            for (Object aExpList : expList) {
                // Each sub-expression is a pair: element 0 holds the field's atom and element 1
                // the value atom; only the first real value is used, and it must be a String.
                List concreteList = ((Expression) aExpList).getExpressions();
                Atom compAtom = ((Expression) concreteList.get(0)).getAtom();
                Atom valueAtom = ((Expression) concreteList.get(1)).getAtom();
                String blName = compAtom.getInstName();
                Atom bvAtom = (Atom) resourceMap.get(dataSourceName, querySubReportCID, blName);
                // A field the resource map does not know for this data source and query aborts the
                // whole drill with a DHTM_BVRESOURCE error.
                if (bvAtom == null) {
                    throw new WRException(ErrorCodes.DHTM_BVRESOURCE, "Cannot find the bv resource accroding to blName" + blName);
                }
                int coordinate = bvAtom.getSqlType();
                String displayName = bvAtom.getMappingName();
                String value = (String) valueAtom.getRealValue()[0];
                // The string value becomes a DbValue typed by the resource's SQL type, precision
                // and scale, and is labelled with its mapping name.
                DbValue dbValue = DataKit.makeDbValue(displayName, value, coordinate, bvAtom.getPrecision(), bvAtom.getScale());
                EngineDrillValue engineDrillValue = new EngineDrillValue(blName, displayName);
                engineDrillValue.setValue(dbValue);
                valueList.add(engineDrillValue);
            }
            engineDrillValueInfo.setValueList(valueList);
        }
        return engineDrillValueInfo;
    }

}
