/*
 * Applies a dashboard gadget's configuration to its live report. The request's configuration map
 * is parsed, report parameter values are changed first, and then each configured sort, filter and
 * batch property action is sent to the structure engine as an operation table. Before anything
 * changes, the current component sorts, filters and parameter values are snapshotted, so that a
 * failure part way through can restore the action types that had already taken effect. The
 * engine's per-report, per-component results are then folded into one result set per gadget.
 * Filter controls that control a changed dashboard DC get an entry and a dependency description,
 * and the applied actions are listed under "actionInfos".
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObject;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.ConfigurationEngine;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExpressionKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * The entry point is _doAction, and every other method is a private step of it;
 * ConfigAtomActionInfo is the value type of the configuration engine's action map.
 */
public class ConfigAction extends ReportAction {
    /**
     * Order matters here. The snapshot is taken before collectActions changes anything, and the
     * gadget config is only updated after all actions succeeded. putActionInfos reads the action
     * map that collectActions left behind, including merged filters with a null entity and
     * crosstab sorts whose applyTo was rewritten.
     */
    protected ActionResult _doAction(ActionParameter actionParameter) {

        Object configObject = actionParameter.getParameter("jrd_objdef");

        // A missing definition comes back as an error result rather than being thrown, unlike the
        // parse failure below.
        if (configObject == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdef" + "is null."));
        }

        KVMapDef config = null;

        try {
            // The definition may arrive as a parsed JSONObject, as raw JSON text or already as a
            // KVMapDef; any other type fails with ClassCastException at the cast.
            if (configObject instanceof JSONObject) {
                config = KVMapDef.parse((JSONObject) configObject);
            } else if (configObject instanceof String) {
                config = KVMapDef.parse((String) configObject);
            } else {
                config = (KVMapDef) configObject;
            }
        } catch (JSONException ex) {
            throw new WRException(ErrorCodes.JSON_PARSE, ex);
        }

        String gadgetName = (String) actionParameter.getParameter("jrd_dsbid");
        String lcid = (String) actionParameter.getParameter("jrd_lcid");

        // The report engine is looked up by gadget name and lcid, while the set engine is looked
        // up by gadget name only and supplies the filter control registry used in applyTo.
        LCEngineImpl lcEngine = getLCEngine(gadgetName, lcid);
        LCSetEngineImpl lcSetEngine = getLCSetEngine(gadgetName);
        ConfigurationEngine configurationEngine = lcEngine.getConfigurationEngine();

        // This snapshot of the current sort and filter expressions plus parameter values must be
        // taken before any change, so that handleFailure can put them back.
        Map orignalExpressionMap = Expression2Sort(lcEngine);

        // collectActions adds each action class whose engine call returned a result, so the
        // rollback only replays sorts and filters of types that were actually sent.
        Set actionTypes = new HashSet();
        List structActionResults = null;
        try {
            structActionResults = collectActions(config, lcEngine, actionParameter, actionTypes);
        } catch (Exception exception) {
            handleFailure(orignalExpressionMap, actionTypes, lcEngine);
            throw new WRException(ErrorCodes.JENG_EXCEPTION, exception);
        }

        ActionResult actionResult;
        // The gadget object lives in the "gadgetObject" attribute of the gadget file, and its
        // config only receives the new values once every action succeeded.
        Gadget gadget = (Gadget) getGadgetFile(gadgetName, lcid).getAttribute("gadgetObject");

        applyConfig(gadget, config);

        actionResult = applyTo(structActionResults, lcEngine.getWebReport(), lcid, lcSetEngine.getFilterCtrlEngine());
        // The result object built in applyTo is a ResultObjectImpl, which the cast in
        // putActionInfos relies on.
        putActionInfos(configurationEngine.getActionMap(), actionResult);

        return actionResult;

    }

    /**
     * Reverts the report to the Expression2Sort snapshot by replaying saved values as ordinary
     * engine operations: OP 82 with each component's saved sort container and OP 84 with each
     * component's saved filter expression. Sorts and filters are restored only when their class is
     * in actionTypes, but parameter values are restored whenever the snapshot holds any.
     */
    private void handleFailure(Map orignalExpressionMap, Set actionTypes, LCEngineImpl lcEngine) {
        if (actionTypes.contains(JetRptCusDoSortAction.class)) {
            // Keys are component names and values are the saved sort containers, as returned by
            // getComponentExpressions for the current sheet.
            Map sorts = (Map) orignalExpressionMap.get("comp.sorts");
            if (sorts != null) {
                Iterator it = sorts.entrySet().iterator();
                Map.Entry entry;
                while (it.hasNext()) {
                    entry = (Map.Entry) it.next();
                    Hashtable info = new Hashtable();
                    info.put("rpt_name", lcEngine.getCurrentReportSheet());
                    info.put("comp_name", entry.getKey());

                    info.put("OP", 82);
                    info.put("sort_container", entry.getValue());
                    // Each component is restored with its own engine call; a JRScheduleException
                    // here escapes as WRException and stops the remaining restores.
                    addExpression(info, lcEngine);
                }
            }
        }
        if (actionTypes.contains(JetRptCusDoFilterAction.class)) {
            Map filters = (Map) orignalExpressionMap.get("comp.filters");
            if (filters != null) {
                Iterator it = filters.entrySet().iterator();
                Map.Entry entry;
                while (it.hasNext()) {
                    entry = (Map.Entry) it.next();
                    Hashtable actionInfo = new Hashtable();
                    actionInfo.put("rpt_name", lcEngine.getCurrentReportSheet());
                    actionInfo.put("comp_name", entry.getKey());

                    actionInfo.put("OP", 84);
                    actionInfo.put("filter_expression", entry.getValue());
                    addExpression(actionInfo, lcEngine);
                }
            }
        }
        // Expression2Sort always fills this key, so only emptiness is checked; the saved values go
        // back through actionType, the same path that new values take.
        KVMapDef parameters = (KVMapDef) orignalExpressionMap.get("comp.parameter");
        if (!parameters.isEmpty()) {
            actionType(parameters, lcEngine);
        }
    }

    /**
     * Builds the rollback snapshot from the component expression map of the current sheet, which
     * handleFailure reads for "comp.sorts" and "comp.filters", and adds a "comp.parameter" entry.
     * That entry maps each report parameter name to a JSONArray of its current values; a parameter
     * whose current value list is null is left out and so is not reset on rollback.
     */
    private Map Expression2Sort(LCEngineImpl lcEngine) {
        Map config = lcEngine.getComponentExpressions(lcEngine.getCurrentReportSheet());
        KVMapDef parameters = new KVMapDef();
        ParameterEngine parameterEngine = lcEngine.getParameterEngine();
        Collection reportParameters = (Collection) parameterEngine.getReportParameters(lcEngine.getCurrentReportSheet());
        for (
                Iterator i = reportParameters.iterator(); i.hasNext();

                ) {
            ReportParameter parameter = (ReportParameter) i.next();
            List currentValue = parameter.getCurrentValues();
            if (currentValue != null) {
                JSONArray jsonArray = JSONArray.listToJSONArray(currentValue);
                parameters.put(parameter.getName(), jsonArray);
            }
        }
        config.put("comp.parameter", parameters);
        return config;
    }

    /**
     * Performs the configuration as engine calls and returns their results in order: the parameter
     * change, then each non-filter action in action map order, then one merged filter call per
     * component. actionTypes collects the classes of the actions the engine answered, for use by
     * handleFailure.
     */
    private List collectActions(KVMapDef config, LCEngineImpl lcEngine, ActionParameter actionParameter, Set actionTypes) {
        List result = new ArrayList();


        // Parameter values are changed before any component action. The result is added even if
        // null, since applyTo skips null entries.
        SRptSetActionResult parameterResult = actionType(config, lcEngine);
        result.add(parameterResult);

        ConfigurationEngine configurationEngine = lcEngine.getConfigurationEngine();
        // resetValues loads the configuration into the engine, and the action map read afterwards
        // holds one ConfigAtomActionInfo per instance name.
        configurationEngine.resetValues(config);
        Map actionMap = configurationEngine.getActionMap();


        Iterator it = actionMap.entrySet().iterator();

        Map.Entry entry;
        ConfigAtomActionInfo actionInfo;

        SRptSetActionResult actionResult;
        Map filterRegMap = new HashMap();
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            actionInfo = (ConfigAtomActionInfo) entry.getValue();

            // A null entity marks an entry with nothing to apply; filters merged below are nulled
            // the same way, so putActionInfos leaves them out too.
            if (actionInfo.entity == null) {
                continue;
            }
            if (actionInfo.actionType == JetRptCusDoFilterAction.class) {
                // filters on the same component are merged into the first one
                if (filterRegMap.containsKey(actionInfo.applyTo)) {
                    ConfigAtomActionInfo filterActionInfo = ((ConfigAtomActionInfo) filterRegMap.get(actionInfo.applyTo));
                    Expression filterExpression = (Expression) (filterActionInfo.entity);
                    // Only the first sub-expression of the later filter is appended to the
                    // registered filter's Expression. For example, filters A and B on component c
                    // become one OP 84 call for c, carrying A's expression plus B's first
                    // sub-expression.
                    filterExpression.addExpression((Expression) ((Expression) (actionInfo.entity)).getExpressions().get(0));
                    actionInfo.entity = null;
                } else {
                    filterRegMap.put(actionInfo.applyTo, actionInfo);
                }
            } else {
                // Sorts and batch property changes are sent at once, and a null engine result is
                // dropped.
                actionResult = add(actionInfo, actionParameter, lcEngine, actionTypes);
                if (actionResult != null) {
                    result.add(actionResult);
                }
            }
        }

        // Merged filters are sent only after every other action, with one call per component.
        it = filterRegMap.entrySet().iterator();
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            actionInfo = (ConfigAtomActionInfo) entry.getValue();
            actionResult = add(actionInfo, actionParameter, lcEngine, actionTypes);
            if (actionResult != null) {
                result.add(actionResult);
            }
        }

        return result;
    }

    /**
     * Lists each applied action as InstanceName, applyTo, actionType and entity in a JSON array
     * under "actionInfos". applyTo reflects any rewrite made in add, so a crosstab sort reports
     * the header field it was moved to; actionType is the class's canonical name.
     */
    private void putActionInfos(Map actionMap, ActionResult actionResult) {
        ResultObjectImpl resultImpl = (ResultObjectImpl) actionResult.getResultObject();
        Set set = actionMap.entrySet();
        Iterator it = set.iterator();

        Map.Entry entry;
        ConfigAtomActionInfo entity;
        KVMapDef actionIs = null;
        JSONArray actionInfoss = new JSONArray();
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            entity = (ConfigAtomActionInfo) entry.getValue();
            //filter out invalid actionInfos;
            if (entity.entity == null) {
                continue;
            }
            actionIs = new KVMapDef();
            actionIs.put("InstanceName", entry.getKey());
            actionIs.put("applyTo", entity.applyTo);
            actionIs.put("actionType", entity.actionType.getCanonicalName());
            actionIs.put("entity", entity.entity);
            actionInfoss.add(actionIs);
        }
        resultImpl.put("actionInfos", actionInfoss);
    }

    /**
     * Copies every top-level key of the configuration into the gadget's config map, overwriting
     * keys that already exist and leaving the others in place.
     */
    private void applyConfig(Gadget gadget, KVMapDef config) {
        Set set = config.entrySet();

        Iterator iterator = set.iterator();
        Map.Entry entry = null;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            gadget.getConfig().put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Turns a configuration map into parameter values through ParameterEngine.interactive and
     * hands them to the report engine; this serves both new values and the restored snapshot. Both
     * failure kinds are logged and thrown as WRException, with a scheduling failure wrapped as
     * JENG_EXCEPTION.
     */
    private SRptSetActionResult actionType(KVMapDef config, LCEngineImpl lcEngine) throws WRException {
        ParameterEngine parameterEngine = lcEngine.getParameterEngine();
        String[] parameterValues = null;
        try {
            parameterValues = parameterEngine.interactive(config);
        } catch (WRException e) {
            Logger.logE(e);
            throw e;
        }

        SRptSetActionResult parameterResult = null;

        try {
            parameterResult = lcEngine.getJetEngine().changeParameterValues(parameterValues);
        } catch (JRScheduleException jRScheduleException) {
            WRException jrdException = new WRException(ErrorCodes.JENG_EXCEPTION, jRScheduleException);
            Logger.logE(jrdException);
            throw jrdException;
        }
        return parameterResult;
    }

    /**
     * Translates one configured action into an engine operation table and runs it. The table
     * starts with rpt_name (the current sheet) and comp_name (the target component), and the
     * action class chooses OP and the other keys. The class is recorded in actionTypes only when
     * the engine returns a result.
     */
    private SRptSetActionResult add(ConfigAtomActionInfo actionInfo, ActionParameter actionParameter, LCEngineImpl lcEngine, Set actionTypes) {
        Hashtable info = new Hashtable();
        info.put("rpt_name", lcEngine.getCurrentReportSheet());
        info.put("comp_name", actionInfo.applyTo);
        if (Logger.traceEnabled) {
            Logger.logT("Config Action :: \n" + actionInfo.entity);
        }
        if (actionInfo.actionType == JetRptCusDoFilterAction.class) {
            info.put("OP", 84);
            // Hashtable rejects null values, so an untranslatable expression leaves
            // filter_expression out instead of storing null.
            IExpression exp = ExpressionKit.transExpression(((Expression) actionInfo.entity));
            if (exp != null) {
                info.put("filter_expression", exp);
            }

        } else if (actionInfo.actionType == JetRptCusDoSortAction.class) {
            //异常检查：
            Expression sortExpression = (Expression) actionInfo.entity;
            // A sort needs at least one sort expression whose first child carries the field atom;
            // anything less fails with DHTM_PARAMS naming jrd_exp.
            if (sortExpression == null || sortExpression.getExpressions().size() == 0) {
                WRException ex = new WRException(ErrorCodes.DHTM_PARAMS, "jrd_exp");
                Logger.logE(ex);
                throw ex;
            }
            // Group panels and crosstabs use only this first sort expression and its first child's
            // atom, while the generic branch below uses every sort expression.
            Expression sortExp = (Expression) sortExpression.getExpressions().get(0);
            Atom sortAtom = (Atom) ((Expression) sortExp.getExpressions().get(0)).getAtom();
            if (sortAtom == null) {
                WRException ex = new WRException(ErrorCodes.DHTM_PARAMS, "jrd_exp");
                Logger.logE(ex);
                throw ex;
            }
            // The target's report object decides the operation: a group panel gives OP 83, a
            // crosstab header field or a crosstab gives OP 67 through append, and anything else
            // gives OP 82.
            JetRptObject jetObj = (JetRptObject) lcEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(actionInfo.applyTo);
            if (jetObj instanceof JetRptGroupPanel) {
                info.put("OP", 83);
                info.put("mapping_name", sortAtom.getInstName());
                addResult(sortExp);
                // addResult has just normalized the operator, so only "asc" yields true; "dsc" and
                // "ORIGINAL" both yield false.
                info.put("is_asc", sortExp.getOP().equals("asc") ? "true" : "false");
            } else if ((Object) jetObj instanceof JetRptCTHdDBField) {
                //如果是绑定在一个Crosstab上的Sort
                addResult(sortExp);

                append(sortExp.getOP(), sortAtom, actionInfo.applyTo, info);
            } else if (jetObj instanceof JetRptCTCrossTab) {

                addResult(sortExp);
                String sortBaseName = sortAtom.getInstName();
                String sortBaseCompName = null;
                // find the header field bound to the sorted column
                for (JetObject child : (Vector<JetObject>) (Vector) ((JetRptCTCrossTab) jetObj).getChildren()) {
                    if ((Object) child instanceof JetRptCTHdDBField) {
                        if (((JetRptCTHdDBField) (Object) child).blColumnName.toString().equals(sortBaseName))
                            sortBaseCompName = child.getInstName();
                    }
                }
                // actionInfo is the object held in the action map, so this rewrite is what
                // putActionInfos later reports.
                actionInfo.applyTo = sortBaseCompName;
                append(sortExp.getOP(), sortAtom, actionInfo.applyTo, info);
            } else {
                info.put("OP", 82);
                for (Expression se : (List<Expression>) sortExpression.getExpressions()) {
                    addResult(se);
                }
                // Every sort expression was normalized in place first, so the container is built
                // from "asc", "dsc" or "ORIGINAL" operators.
                info.put("sort_container", ExpressionKit.Expression2Sort(sortExpression));
            }
        } else if (actionInfo.actionType == JetRptCusBatchSetPropertyAction.class) {
            info.put("OP", 115);
            //property.propertiesdef - > properties_name_value
            PropertiesDef propertiesDef = (PropertiesDef) actionInfo.entity;
            // The gadget name and the current user ID go to the property builder along with the
            // web report, and the returned list becomes the array the engine table carries.
            String gadgetName = (String) actionParameter.getParameter("jrd_dsbid");
            ChangePropertiesAction changePropertiesAction = new ChangePropertiesAction();
            MultiCompPropsParamInfo propsParamInfos[] = (MultiCompPropsParamInfo[]) changePropertiesAction.buildMultiCompPropsParamInfo(propertiesDef, actionInfo.applyTo, lcEngine.getWebReport(), env.getUserInfo().getUserID(), gadgetName).toArray(new MultiCompPropsParamInfo[0]);
            info.put("multiple_component_properties_info", propsParamInfos);
        }
        // An engine failure surfaces here as WRException and is not caught, so it ends
        // collectActions and triggers the rollback in _doAction.
        SRptSetActionResult actionResult = addExpression(info, lcEngine);
        if (actionResult == null) {
            if (Logger.traceEnabled) {
                String message = "After StructureJetEngine.doAction::\n";
                message += "\tSReportActionResult is null.";
                Logger.logT(message);
            }
            return null;
        }
        actionTypes.add(actionInfo.actionType);
        return actionResult;
    }

    /**
     * All engine operations pass through here: OP is read from the table and passed separately,
     * along with the whole table. A JRScheduleException is logged and rethrown as JENG_EXCEPTION.
     */
    private SRptSetActionResult addExpression(Hashtable info, LCEngineImpl lcEngine) {
        StructureJetEngine structureJetEngine = lcEngine.getJetEngine();
        int op = (Integer) info.get("OP");
        SRptSetActionResult actionResult = null;
        try {
            actionResult = structureJetEngine.doAction(op, info);
        } catch (JRScheduleException jRScheduleException) {
            WRException jrdException = new WRException(ErrorCodes.JENG_EXCEPTION, jRScheduleException);
            Logger.logE(jrdException);
            throw jrdException;
        }
        return actionResult;
    }

    /**
     * Normalizes a sort operator in place, ignoring case. "ascending" or "asc" become "asc";
     * "descending", "des" or "dsc" become "dsc"; anything else becomes "ORIGINAL". For example,
     * "Descending" becomes "dsc" and "up" becomes "ORIGINAL".
     */
    private void addResult(Expression se) {
        if (se.getOP().toLowerCase().equals("ascending") || se.getOP().toLowerCase().equals("asc")) {
            se.setOP("asc");
        } else if (se.getOP().toLowerCase().equals("descending") || se.getOP().toLowerCase().equals("des") || se.getOP().toLowerCase().equals("dsc")) {
            se.setOP("dsc");
        } else {
            se.setOP("ORIGINAL");
        }
    }

    /**
     * Rewrites the table for a crosstab sort as OP 67, where comp_name, field_name,
     * is_bl_column_name and sort_type each become one-element String arrays, replacing the plain
     * comp_name set in add. The operator maps to a sort type: "dsc" gives DESCENDING and an
     * unrecognized value gives ORIGINAL.
     */
    private void append(String sortOP, Atom sortAtom, String compName, Hashtable info) {

        info.put("OP", 67);
        info.put("comp_name", new String[]{compName});
        info.put("field_name", new String[]{sortAtom.getInstName()});
        //如果为true,field_name必须为blcolumnname.
        info.put("is_bl_column_name", new String[]{"true"});
        String sortAttribute = null;
        if (sortOP.equalsIgnoreCase("asc")) {
            sortAttribute = "ASCENDING";
        } else if (sortOP.equalsIgnoreCase("dsc")) {
            sortAttribute = "DESCENDING";
        } else {
            sortAttribute = "ORIGINAL";
        }
        info.put("sort_type", new String[]{sortAttribute});
    }

    /**
     * Builds the response with one ResultSet per gadget lcid, a "gadgets" list of involved lcids
     * and an "fcs" array. Component results from every report of every engine result are merged
     * into this lcid's set first. Then each filter control that controls a changed dashboard DC
     * gets an entry in its own gadget's set.
     */
    private ActionResult applyTo(List structActionResults, WebReport webReport, String lcid, FilterCtrlEngine filterCtrlEngine) {
        ResultSet resultSet = null;
        ResultObjectImpl resultObjectImpl = new ResultObjectImpl();
        resultSet = new ResultSet();
        resultObjectImpl.put(lcid, resultSet);

        List involvedGadgets = new ArrayList();
        involvedGadgets.add(lcid);
        // The list is stored by reference, so lcids appended further down are part of the
        // response.
        resultObjectImpl.put("gadgets", involvedGadgets);

        SRptSetActionResult actionResult = null;
        SReportActionResult rptActionResult = null;
        SComponentActionResult componentActionResult;
        //遍历Action结果集
        for (Iterator i = structActionResults.iterator(); i.hasNext(); ) {
            actionResult = (SRptSetActionResult) i.next();
            if (actionResult == null) {
                continue;
            }
            SReportActionResult[] rptresults = actionResult.getReportResults();
            for (int rptIndex = 0; rptIndex < rptresults.length; rptIndex++) {
                //遍历每个Report的CompAct
                rptActionResult = rptresults[rptIndex];
                SComponentActionResult[] componentActionResults = rptActionResult.getComponentResults();
                for (int compIndex = 0; compIndex < componentActionResults.length; compIndex++) {
                    componentActionResult = componentActionResults[compIndex];
                    addComponentResult(resultSet, webReport, componentActionResult);
                }
            }
        }
        //找到受影响的DC并拼装FCs
        JetRptReportSet jetRptReportSet = webReport.getJetRptSet();
        Collection contains = resultSet.getResults();
        Map dcs = new HashMap();
        ComponentActionResult componentActionResult_ = null;
        JetRptObject jetObj = null;
        ComponentKey componentKey = null;
        for (Iterator containsIterator = contains.iterator(); containsIterator.hasNext();
                ) {
            componentActionResult_ = (ComponentActionResult) containsIterator.next();
            // Only entries whose stored level is 0 qualify, which comes from engine levels 15, 31
            // or 63 through levelToOp.
            if (componentActionResult_.getLevel() != 0) {
                continue;
            }
            jetObj = (JetRptObject) jetRptReportSet.nameToObject(componentActionResult_.getName());
            if (TemplateKit.isDashboardDC(jetObj)) {
                // Inverts the registry by adding this component to the list of each filter control
                // that controls it, so one control driving two changed components ends up with a
                // two-element list.
                List fcComponentsKey = filterCtrlEngine.getFCsByControlledDC(lcid, componentActionResult_.getName());
                for (Iterator fCsByInstName = fcComponentsKey.iterator(); fCsByInstName.hasNext(); ) {
                    componentKey = (ComponentKey) fCsByInstName.next();
                    List affectedDCs = (List) dcs.get(componentKey);
                    if (affectedDCs == null) {
                        affectedDCs = new ArrayList();
                        dcs.put(componentKey, affectedDCs);
                    }
                    affectedDCs.add(new ComponentKey(lcid, componentActionResult_.getName()));
                }
            }
        }
        JSONArray fcsJsonArray = new JSONArray();
        for (Iterator dcIterator = dcs.keySet().iterator(); dcIterator.hasNext(); ) {
            ComponentKey fc = (ComponentKey) dcIterator.next();
            List dcList = (List) dcs.get(fc);
            String packageName = fc.getLcid();
            if (!involvedGadgets.contains(packageName)) {
                involvedGadgets.add(packageName);
            }
            // A filter control in another gadget gets that gadget's set, created on demand, while
            // one in the same gadget lands in this lcid's set.
            ResultSet xousResultSet = (ResultSet) resultObjectImpl.get(packageName);
            if (xousResultSet == null) {
                xousResultSet = new ResultSet();
                resultObjectImpl.put(packageName, xousResultSet);
            }
            // Each affected filter control gets a level 0, op 4 entry, and FilterCtrlTool's
            // description of its dependence on the listed components goes into "fcs".
            ComponentActionResult xousActionResult = new ComponentActionResult();
            xousActionResult.setLevel(0);
            xousActionResult.setOp(4);
            xousActionResult.setName(fc.getInst());
            xousResultSet.addResult(xousActionResult);
            fcsJsonArray.add(FilterCtrlTool.getFCDepends(fc, dcList));
        }
        resultObjectImpl.put("fcs", fcsJsonArray);
        return new ActionResultImpl(resultObjectImpl);
    }

    /**
     * Merges one engine component result into the set, matching on component name while ignoring
     * case; stored levels are the values mapped by levelToOp, not the engine's raw level. Only the
     * first entry with a matching name is considered.
     */
    private void addComponentResult(ResultSet resultSet, WebReport webReport, SComponentActionResult componentActionResult) {
        int level = componentActionResult.getLevel();
        String componentName = componentActionResult.getComponentName();
        Collection resultCollection = resultSet.getResults();
        if (resultCollection == null) {
            resultCollection = new ArrayList();
            resultSet.setResults(resultCollection);
        }
        int levelOP = levelToOp(level);

        ResultObject result_ = null;
        //查询是否已经注册过
        ComponentActionResult comResultObj = null;
        for (Iterator i__ = resultCollection.iterator(); i__.hasNext(); ) {
            result_ = (ResultObject) i__.next();
            comResultObj = (ComponentActionResult) result_;
            if (!((ComponentActionResult) result_).getName().equalsIgnoreCase(componentName)) {
                continue;
            }
            // The same mapped level as before changes nothing.
            if (comResultObj.getLevel() == levelOP) {
                return;
            }
            //如果新添加的动作比先前的更高级,使用新的动作
            if (levelOP == 0) {
                // For example, an entry stored at level 3 that meets engine level 15 (mapped 0) is
                // lowered to level 0 with its op unchanged.
                comResultObj.setLevel(levelOP);
            } else if (levelOP == 2 || levelOP == 3) {
                // A mapped level of 2 or 3 switches the entry to op 2 and attaches the synced
                // report object but keeps the stored level. For example, an entry at level 0
                // meeting engine level 1 keeps level 0 and gets op 2, while a mapped -1 changes
                // nothing.
                comResultObj.setOp(2);

                ReportSynTool.synEditReportObject(webReport, componentName);

                comResultObj.setSelfT(webReport.nameToWebRptObject(componentName));

            }


            return;
        }
        // not registered yet: add a new result
        comResultObj = new ComponentActionResult();
        resultSet.addResult(comResultObj);

        // The stored level is mapped, but the switch uses the raw engine level. So engine level 0
        // is stored as -1 with op 0, level 7 as -1 with no op, and levels 1, 3 or 15 as 3, 2 or 0
        // with op 2.
        comResultObj.setLevel(levelToOp(level));
        comResultObj.setName(componentName);
        switch (level) {
            case 0:
                comResultObj.setOp(0);
                break;
            case 7:
                break;
            default:
                comResultObj.setOp(2);
                // Entries with op 2 carry the component's web report object, fetched after
                // synEditReportObject has run for that name.
                ReportSynTool.synEditReportObject(webReport, componentName);

                comResultObj.setSelfT(webReport.nameToWebRptObject(componentName));

                break;
        }
    }

    /**
     * Maps the engine's raw level to the level stored in results: 1 gives 3, 3 gives 2, 15, 31 and
     * 63 give 0, and every other value gives -1.
     */
    private int levelToOp(int level) {
        switch (level) {
            case 1:
                return 3;
            case 3:
                return 2;
            case 15:
            case 31:
            case 63:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Holds one configured action. applyTo names the target component, actionType is the report
     * action class that add compares by identity, and entity is the payload: an Expression for
     * filters and sorts, or a PropertiesDef for batch property changes. A null entity marks an
     * entry to skip.
     */
    public static class ConfigAtomActionInfo {
        public String applyTo;
        public Class actionType;
        public Object entity;

        public ConfigAtomActionInfo() {
            applyTo = null;
        }

    }
}
