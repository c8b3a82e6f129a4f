/*
 * Pushes shared parameter values to every report they are bound to. Each group in "jrd_objdef"
 * lists LC-and-parameter pairs plus one value array. The first loop regroups these into one
 * KVMapDef per LC id, and the second loop applies each map through that LC's parameter engine and
 * JET engine. The result lists the affected LC ids, plus filter-control dependencies when filter
 * controls exist.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.GroupParameter;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.FilterCtrlEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.exception.JRScheduleException;

public class RuntimeSharedParamAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParam) {
        LCSetEngineImpl lcse = super.getLCSetEngine((String) actionParam.getParameter("jrd_dsbid"));

        Object shareParams = actionParam.getParameter("jrd_objdef");
        // <LC id, parameter values>
        Map<String, KVMapDef> lc_params = new HashMap<String, KVMapDef>();
        // Any value that is not a JSONArray skips all updates, and the result then carries an
        // empty "gadgets" list.
        if (shareParams instanceof JSONArray) {
            JSONArray shared = (JSONArray) shareParams;
            int N = shared.length();
            for (int i = 0; i < N; i++) {
                GroupParameter gp = GroupParameter.parse(shared.optJSONObject(i));

                // In each pair, L is taken as the LC id and R as the parameter name.
                List<Pair> params = gp.getParams();
                String[] value = gp.getValue();
                for (Pair p : params) {
                    String LC = p.L;
                    String paramName = p.R;

                    KVMapDef p_values = lc_params.get(LC);
                    if (p_values == null) {
                        p_values = new KVMapDef();
                        lc_params.put(LC, p_values);
                    }

                    // Every pair in a group receives the group's whole value array. If two groups
                    // name the same LC and parameter, the later group wins. For example, a group
                    // with t1.uar#A and value [1], followed by a group with t1.uar#A and value
                    // [2], leaves A -> [2] in t1.uar's map.
                    p_values.put(paramName, value);
                }
            }

            // LC ids are visited in HashMap order. The first engine failure returns an error at
            // once, so LCs already processed keep their new values and the rest are not touched.
            for (String lcId : lc_params.keySet()) {
                LCEngineImpl lce = lcse.getLCEngine(lcId);

                KVMapDef lc_para = lc_params.get(lcId);
                ParameterEngine pEngine = lce.getParameterEngine();
                String[] paramFieldIDs = pEngine.interactive(lc_para);

                // The engine's result is discarded. The response reports only which LCs were
                // updated.
                try {
                    lce.getJetEngine().changeParameterValues(paramFieldIDs);
                } catch (JRScheduleException x) {
                    WRException wex = new WRException(ErrorCodes.JENG_EXCEPTION, x);
                    Logger.logE(wex);
                    return new ActionResultImpl(wex);
                } catch (Throwable x) {
                    WRException wex = new WRException(ErrorCodes.UNKNOWN, x);
                    Logger.logE(wex);
                    return new ActionResultImpl(wex);
                }
            }
        }

        // Set result
        ResultObjectImpl ret = new ResultObjectImpl();
        // Lists every LC id that received values, as collected above.
        ret.put("gadgets", JSONArray.listToJSONArray(lc_params.keySet()));

        // Add filtered
        FilterCtrlEngine filterCtrlEngine = lcse.getFilterCtrlEngine();
        if (filterCtrlEngine.getAllFilterCtrs() != null && filterCtrlEngine.getAllFilterCtrs().size() > 0) {
            ret.put("fcs", FilterCtrlTool.getFCDepends(filterCtrlEngine));
        }

        Logger.logT("[New] After running dashboard action, the result is " + ret.toJSONObject().toString());
        return new ActionResultImpl(ret);
    }

}
