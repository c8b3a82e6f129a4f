/*
 * Builds a drill request from a browser go-to action. doAction picks an engine OP from the source
 * container's type and from whether jrd_exp is present. Without an expression it names the source
 * component; with one it converts the expression into drill values. buildDrillValueInfo looks up
 * each sub-expression's first operand in the report's resource map, scoped to the parent data
 * container's data source and query. It then turns the second operand's first real value into a
 * typed DbValue.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.web.modules.component.service.util.EngineDrillValueInfo;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;

public class BrowserGoToAction extends WRPTSAbstractAction {

    static HashMap dateFormats = new HashMap();


    static {
        dateFormats.put(new Integer(91), "yyyy-MM-dd");
    }


    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties pms = parameter.getAllParameters();
        String compName = (String) pms.getProperty("jrd_comp");
        Object objExp = pms.get("jrd_exp");
        // Only presence matters: any non-null jrd_exp takes the expression path.
        boolean hasExp = (objExp == null) ? false : true;
        JetRptObject srcObj = getContainerComponent(compName);
        int type = ComponentKit.getContainerType(srcObj);
        // Container type 1 uses OP 35 with an expression and 32 without; type 3 uses 34 and 31;
        // any other type keeps 32 whether or not there is an expression.
        int op = 32;
        switch (type) {
            case 1:
                op = hasExp ? 35 : 32;
                break;
            case 3:
                op = hasExp ? 34 : 31;
                break;
        }

        Hashtable hash = new Hashtable();
        hash.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        hash.put("OP", op);
        hash.put("drill_source", compName);
        hash.put("drill_destination", pms.getProperty("jrd_dimension_name"));
        if (hasExp) {
            Expression expObj;
            try {
                // A malformed expression is rethrown as a WRException rather than returned as an
                // error result.
                expObj = Expression.parse(objExp);
            } catch (JSONException e) {
                throw new WRException(ErrorCodes.JSON_PARSE, e);
            }
            hash.put("value_info", buildDrillValueInfo(expObj, compName));
        } else {
            // Without an expression the instance name of the object returned by
            // getContainerComponent is sent, not the requested compName.
            hash.put("comp_name", srcObj.getInstName());
        }
        return super.doAction0(hash);
    }

    EngineDrillValueInfo buildDrillValueInfo(Expression expObj, String compName) throws WRException {
        // The component is looked up in the current report. The nearest parent matching
        // TemplateKit.DCs serves as the data container, and its data set supplies the data source
        // and query names for resource lookups.
        JetRptObject obj = (JetRptObject) structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(compName);
        // get data container
        JetRptDataContainer parentComp = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(obj, TemplateKit.DCs);

        JetRptDataSet jDataSet = parentComp.getDataSet();
        String dsName = jDataSet.getDataSourceName();
        String qrName = jDataSet.getQueryName();
        EngineDrillValueInfo info = new EngineDrillValueInfo(compName);
        java.util.List expList = expObj.getExpressions();
        // An empty expression list leaves the info with no value list set.
        if (expList.size() > 0) {
            java.util.List drillValueList = new ArrayList();
            JNodeImpl.ResourceMap rMap = structuredEngine.getWebReport().getReportInfo().getResourceMap();
            Iterator itr = expList.iterator();
            while (itr.hasNext()) {
                Expression subExp = (Expression) itr.next();
                java.util.List ops = subExp.getExpressions();
                //the firstOP is the bl, secondOP is the value
                Atom firstOP = ((Expression) ops.get(0)).getAtom();
                Atom secOP = ((Expression) ops.get(1)).getAtom();
                String blName = firstOP.getInstName();
                // The lookup is scoped by data source, query and name, so the same name under
                // another query does not match. A miss aborts the whole request.
                Atom bl = (Atom) rMap.get(dsName, qrName, blName);
                if (bl == null) {
                    throw new WRException(ErrorCodes.DHTM_BVRESOURCE, "Cannot find the bv resource accroding to blName" + blName);
                }
                int bvType = bl.getSqlType();

                String bvName = bl.getMappingName();

                // Only the first real value of the second operand is used, and it must be a
                // String. The SQL type, precision and scale come from the resource, which is keyed
                // by its mapping name.
                DbValue value = DataKit.makeDbValue(bvName, (String) secOP.getRealValue()[0], bvType, bl.getPrecision(), bl.getScale());
                EngineDrillValue edv = new EngineDrillValue(blName, bvName);
                edv.setValue(value);
                drillValueList.add(edv);
            }
            info.setValueList(drillValueList);
        }
        return info;
    }

}
