/*
 * Inserts a parameter form into the current report sheet from a JSON definition. When the form
 * collects parameters of other reports, it also registers a parameter engine for the new form.
 * buildParamFormInfo turns each parameter entry into label and data-source maps plus an ordered
 * name list; for other reports it also groups the names by report-set resource. doAction sends
 * that info and the request's placement keys to doAction0. Only after a successful insert does
 * findParamFormName work out which created component is the form, so the engine can be stored
 * under that name.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ParamControlDef;
import com.mirevo.web.beans.ParamFormControlDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ParameterFormEngineImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;

public class InsertParamFormControlAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable tab = new Hashtable();
        Properties p = param.getAllParameters();

        String o = p.getProperty("jrd_objdef");
        ActionResultImpl retVal = null;
        try {
            ParamFormControlDef def = ParamFormControlDef.parse(o);

            ParamFormInfo info = buildParamFormInfo(def);
            tab.put("object_info", info);
            tab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
            tab.put("parent_container", p.getProperty("jrd_comp"));
            String offset = p.getProperty("jrd_offset");
            if(offset != null) tab.put("offset" , offset);
            tab.put("insert_as_new_line_type", p.getProperty("jrd_line_type", Integer.toString(0)));
            // Setting position after info was put into tab still takes effect, because tab holds
            // the same ParamFormInfo object and doAction0 reads it only later.
            info.setProperty("position", p.getProperty("jrd_position", "static"));
            tab.put("is_increase_container", p.getProperty("jrd_increase_container", "false"));
            tab.put("OP", 128);

            retVal = super.doAction0(tab);
            AbstractEngine webEnv = (AbstractEngine) env;
            // The engine is built only after a successful insert, because findParamFormName reads
            // the components listed in the result; its WRException is not caught here and
            // propagates out of doAction.
            if (retVal.isOK() && def.isOther()) {
                ParameterFormEngineImpl paramFormEnv =
                        TemplateKit
                                .createParameterEngine((String[]) def.getOtherReports().toArray(new String[0]),
                                        webEnv.getWebReport(), webEnv, webEnv.getServiceContext().getDataService());
                webEnv.putParamFormENV(findParamFormName(retVal), paramFormEnv);
            }
        } catch (JSONException ex) {
            WRException wre = new WRException(ErrorCodes.JSON_PARSE, o);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }
        return retVal;
    }

    /**
     * Each label is the parameter's prompt text or, when that is blank, the bound column name for
     * an anonymous parameter and the parameter name otherwise. A null parameter list gives empty
     * maps and an empty list. A submit button is attached only when the definition asks for one.
     */
    private ParamFormInfo buildParamFormInfo(ParamFormControlDef def) {
        List paramList = def.getParams();
        ParamFormInfo info;
        if (def.isOther()) {
            // 其他报表的参数表单
            List reports = def.getOtherReports();
            Map sourceNameMap = new HashMap();
            Map labelMap = new HashMap();
            Map dataSourceMap = new HashMap();
            List others = new ArrayList();
            // Labels and data sources are keyed by parameter name. If two reports share a name,
            // only the later entry stays in labelMap and dataSourceMap, while the name is added
            // twice to others.
            int c = (paramList == null) ? 0 : paramList.size();
            for (int i = 0; i < c; i++) {
                ParamControlDef paramCtrlDef = (ParamControlDef) paramList.get(i);
                // Parameters whose resource names give the same FileUtil.getFileName result share
                // one list in sourceNameMap. For example, A and B from one set and C from another
                // give two keys with the lists [A, B] and [C].
                String rptSetResName = FileUtil.getFileName(paramCtrlDef.getRptSetResourceName());
                List pvSourceNames = (List) sourceNameMap.get(rptSetResName);
                if (pvSourceNames == null) {
                    pvSourceNames = new ArrayList();
                    sourceNameMap.put(rptSetResName, pvSourceNames);
                }

                ParameterInfo pi = paramCtrlDef.getParameterInfo();
                String pvSourceName = pi.getName();
                pvSourceNames.add(pvSourceName);

                String desc = pi.getPromptText();
                if (desc == null || desc.trim().length() == 0) {
                    if (pi.isAnonymous()) {
                        desc = pi.getBindColName();
                    } else {
                        desc = pi.getName();
                    }
                }

                labelMap.put(pvSourceName, desc);
                dataSourceMap.put(pvSourceName, pi.getDataSource());
                others.add(pvSourceName);
            }
            info = new ParamFormInfo(reports, sourceNameMap, dataSourceMap, labelMap, others);
        } else {
            Map labelMap = new HashMap();
            Map dataSourceMap = new HashMap();
            List others = new ArrayList();

            int size = (paramList == null) ? 0 : paramList.size();
            for (int i = 0; i < size; i++) {
                ParamControlDef param = (ParamControlDef) paramList.get(i);
                ParameterInfo pi = param.getParameterInfo();

                String name = pi.getName();

                String desc = pi.getPromptText();
                if (desc == null || desc.trim().length() == 0) {
                    if (pi.isAnonymous()) {
                        desc = pi.getBindColName();
                    } else {
                        desc = pi.getName();
                    }
                }

                labelMap.put(name, desc);
                dataSourceMap.put(name, pi.getDataSource());
                others.add(name);
            }
            info = new ParamFormInfo(dataSourceMap, labelMap, others);
        }
        if (def.isIncludeSubmit()) {
            // set submit button
            DisplayFieldInfo submit = new DisplayFieldInfo(null, null, null, null);
            submit.setFieldType(9);
            info.setSubmitButton(submit);
        }
        return info;
    }

    /**
     * Walks the components reported by doAction0 in result order and returns the first parameter
     * form found. A component that is itself a JetRptParamForm gives its own name; a paragraph
     * gives the instance name of the first form held by one of its replace elements. If nothing
     * matches, a WRException is thrown.
     */
    private String findParamFormName(ActionResultImpl retVal)
            throws WRException {
        ResultSet rs = (ResultSet) retVal.getResultObject();
        Collection c = rs.getResults();
        Iterator i = c.iterator();
        while (i.hasNext()) {
            ComponentActionResult res = (ComponentActionResult) i.next();
            String compName = res.getName();
            JetObject obj = structuredEngine.getWebReport().getJetRptSet().nameToObject(compName);
            if (obj instanceof JetRptParamForm) {
                return res.getName();
            } else if ((Object) obj instanceof JetRptParagraph) {
                JetRptParagraph p = (JetRptParagraph) (Object) obj;
                for (Object o : p.getChildren()) {
                    if (o instanceof JetRptParaReplaceElement) {
                        JetRptParaReplaceElement ele = (JetRptParaReplaceElement) o;
                        JetRptObject object = ele.getObject();
                        if (object instanceof JetRptParamForm) {
                            return object.getInstName();
                        }
                    }
                }
            }
        }
        throw new WRException(ErrorCodes.JENG_EXCEPTION, "Not Found parameter form control [ " + retVal + " ].");
    }
}
