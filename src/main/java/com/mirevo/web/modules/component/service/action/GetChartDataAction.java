/*
 * Fetches chart data for one dashboard component through its LC engine using a ChartAdapter info.
 * The model is returned wrapped in a ChartDataResult that carries this action's locale; the
 * subreport and component names may be null.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ChartDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;

import jet.dataservice.api.adapter.ChartDataModel;

public class GetChartDataAction extends AbstractAction {

    protected ActionResult _doAction(ActionParameter parameter) {
        ActionResultImpl arl = new ActionResultImpl();
        String dashboardId = (String) parameter.getParameter("jrd_dsbid");
        String lcId = (String) parameter.getParameter("jrd_lcid");
        LCSetEngineImpl dashboardBean = getLCSetEngine(dashboardId);
        LCEngineImpl engineBean = getLCEngine(dashboardId, lcId);

        String subRpt = null;
        String compName = null;

        subRpt = parameter.getParameter("jrd_subrpt") == null ? null : ((String) parameter.getParameter("jrd_subrpt")).toString();
        compName = parameter.getParameter("jrd_comp") == null ? null : ((String) parameter.getParameter("jrd_comp")).toString();
        String adapterKey = "ChartAdapter";
        AdapterInfoImpl info = new AdapterInfoImpl(adapterKey);
        ChartDataModel model = null;
        try {
            // Any failure is rethrown as an UNKNOWN WRException, which leaves this method as an
            // exception instead of coming back as an error result.
            model = engineBean.getChartData(subRpt, compName, info);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.UNKNOWN, e);
        } finally {
            // removeRefreshComp is called for this LC id and component name on success and on
            // failure alike.
            dashboardBean.removeRefreshComp(new ComponentKey(lcId, compName));
        }
        ChartDataResult result = new ChartDataResult(model);
        result.setLocale(this.locale);
        arl.setResultObject(result);
        return arl;
    }
}
