/*
 * Fetches crosstab data for one component. The request's key-value definition is parsed, its four
 * paging keys are copied into a crosstab adapter, and the engine's data model is wrapped together
 * with the action's locale. A definition that is missing or unparsable comes back as an error
 * result, while failures during the data fetch are rethrown as WRException.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.CrossDataResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;

import jet.dataservice.api.adapter.CrosstabDataModel;

public class GetCrosstabDataAction
		extends GetDataAction {

	protected ActionResult _doAction(
			ActionParameter param) {
        KVMapDef kvMapDef;
		try {
			kvMapDef = getKVMapDef(param);
		} catch (WRException e) {
            return new ActionResultImpl(e);
		}
        String dsbID = (String) param.getParameter("jrd_dsbid");
        String lcID = (String) param.getParameter("jrd_lcid");
        String subrpt = (String) param.getParameter("jrd_subrpt");
        String compName = (String) param.getParameter("jrd_comp");
        LCEngineImpl engine = getLCEngine(dsbID, lcID);
        LCSetEngineImpl lcse = getLCSetEngine(dsbID);
		AdapterInfoImpl ai = new AdapterInfoImpl("CrosstabAdapter");
		// Only these four keys are forwarded, and each one only when the definition contains it.
		initAdapterInfo(ai, kvMapDef, new String[]{"colCnt", "colPos", "rowCnt", "rowPos"});
		ActionResultImpl result = new ActionResultImpl();
		try {
			CrosstabDataModel dm = engine.getCrosstabData(subrpt, compName, ai);
            CrossDataResult data = new CrossDataResult(dm);
            data.setLocale(locale);
            result.setResultObject(data);
		} catch (Exception ex) {
			throw new WRException(ErrorCodes.UNKNOWN, ex);
		} finally {
			// Runs whether the fetch succeeds or fails, so the component always leaves the LC set
			// engine's refresh list once the data call is attempted.
			lcse.removeRefreshComp(new ComponentKey(lcID, compName));
		}
		return result;
	}
}
