/*
 * Applies on-screen filter values for one filter control and builds the refresh response for the
 * whole dashboard. The expressions from jrd_exp go to the FilterCtrlEngine, which returns the keys
 * of the affected filter-control components. Then, for every gadget engine in the set, the action
 * gathers navigator results along with refresh entries for that gadget's affected components. The
 * result object maps each gadget id that has navigator results to its ResultSet. It also holds
 * "gadgets", the ids to refresh, and "fcs", the filter-control dependencies.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ComponentActionResult;
import com.mirevo.web.beans.ResultSet;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnscreenFilterAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParameter) {
        String dsbId = (String) actionParameter.getParameter("jrd_dsbid");
        String lcId = (String) actionParameter.getParameter("jrd_lcid");
        String componentName = (String) actionParameter.getParameter("jrd_comp");

        LCSetEngineImpl lcSetEngine = super.getLCSetEngine(dsbId);
        FilterCtrlEngine fcEngine = lcSetEngine.getFilterCtrlEngine();
        Object exp = actionParameter.getParameter("jrd_exp");
        JSONArray expressions = null;
        try {
            // A null jrd_exp, or one that is neither a JSONArray nor a String, leaves expressions
            // null, so setFCValue receives an empty array.
            if (exp != null) {
                if (exp instanceof JSONArray) {
                    expressions = (JSONArray) exp;
                } else if (exp instanceof String) {
                    expressions = new JSONArray((String) exp);
                }
            }
        } catch (JSONException e) {
            return new ActionResultImpl(new WRException(ErrorCodes.JSON_PARSE, e));
        }
        int len = expressions == null ? 0 : expressions.length();
        String[] exps = new String[len];
        for (int i = 0; i < len; i++) {
            exps[i] = expressions.optString(i);
        }
        // Distinct gadget ids are collected in first-seen order; e.g. keys (A,f1), (B,f2), (A,f3)
        // give [A, B].
        List fkList = fcEngine.setFCValue(lcId, componentName, exps);
        List gadgetList = new ArrayList();
        int size = fkList.size();
        for (int i = 0; i < size; i++) {
            ComponentKey fk = (ComponentKey) fkList.get(i);
            String glcId = fk.getLcid();
            if (!gadgetList.contains(glcId)) {
                gadgetList.add(glcId);
            }
        }
        ResultObjectImpl ro = new ResultObjectImpl();

        // collect navigator results per gadget and refresh the affected filter control components
        Map lcEngineMap = lcSetEngine.getLCEngineMap();
        if (lcEngineMap != null) {
            for (Object o : lcEngineMap.keySet()) {
                String _lcId = (String) o;
                LCEngineImpl lcEngine = lcSetEngine.getLCEngine(_lcId);
                ResultSet resultSet = new ResultSet();
                // canBack and canForward come from the shared filter engine after setFCValue, so
                // every gadget is given the same navigation state.
                List rList = FilterCtrlTool.getNavigagorResult(lcEngine.getWebReport(), fcEngine.canBack(), fcEngine.canForward());

                // A gadget with no navigator results gets no entry in the result object and is not
                // added to gadgets here.
                if (rList != null && rList.size() > 0) {
                    if (!gadgetList.contains(_lcId)) {
                        gadgetList.add(_lcId);
                    }
                    for (Object ex : rList) {
                        ComponentActionResult car = (ComponentActionResult) ex;
                        resultSet.addResult(car);
                    }
                    //refresh fc chooser componet
                    List refreshFCList = fkList;
                    if (refreshFCList != null) {
                        for (Object refreshFC : refreshFCList) {
                            ComponentKey fkItem = (ComponentKey) refreshFC;
                            // Matching ignores case, so a key whose gadget id differs only in case
                            // still gets its refresh entry in this gadget's set.
                            if (fkItem.getLcid().equalsIgnoreCase(_lcId)) {
                                ComponentActionResult car = new ComponentActionResult();
                                // level 0, op 4: refresh the component
                                car.setLevel(0);
                                car.setOp(4);
                                car.setName(fkItem.getInst());
                                resultSet.addResult(car);
                            }
                        }
                    }
                    ro.put(_lcId, resultSet);
                }
            }
        }

        try {
            // The requesting gadget is added at the end when not already present; continuing the
            // example, C with navigator results and request gadget D give [A, B, C, D].
            if (!gadgetList.contains(lcId)) {
                gadgetList.add(lcId);
            }
            ro.put("gadgets", JSONArray.listToJSONArray(gadgetList));
        } catch (JSONException e) {
            WRException wre = new WRException(ErrorCodes.JSON_BUILD, e);
            return new ActionResultImpl(wre);
        }
        List trueFKList = new ArrayList();
        // fcs is computed from a separate list that holds the same keys as fkList.
        trueFKList.addAll(fkList);
        ro.put("fcs", FilterCtrlTool.getFCDepends(fcEngine, trueFKList));
        Logger.logT("After on screen filter action, the return result object is " + ro.toJSONObject().toString());
        return new ActionResultImpl(ro);
    }

}
