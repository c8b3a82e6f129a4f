/*
 * Fetches the table data of one component from a gadget's report engine and returns it with the
 * report's parameter fields and system fields attached. The adapter info is filled from the
 * request's key/value map with the keys rowCnt, rowPos, gCnt and gPos, then passed to
 * LCEngineImpl.getTableData. Afterwards the component is removed from the set engine's refresh
 * list whether the fetch succeeded or failed.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.TableDataResult;
import com.mirevo.web.modules.component.service.ComponentKey;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;
import com.mirevo.web.modules.component.service.util.DataKit;

import jet.dataservice.api.adapter.TableDataModel;

public class GetTableDataAction extends GetDataAction {

    @Override
    protected ActionResult _doAction(ActionParameter actionParameter) {
        KVMapDef kvMapDef = null;
        try {
            // A bad key/value map is returned as an error result, not thrown.
            kvMapDef = super.getKVMapDef(actionParameter);
        } catch (WRException e) {
            return new ActionResultImpl(e);
        }
        String dsbId = (String) actionParameter.getParameter("jrd_dsbid");
        String lcId = (String) actionParameter.getParameter("jrd_lcid");
        String subReportRefId = (String) actionParameter.getParameter("jrd_subrpt");
        String component = (String) actionParameter.getParameter("jrd_comp");

        LCEngineImpl lcEngine = super.getLCEngine(dsbId, lcId);
        LCSetEngineImpl lcSetEngine = super.getLCSetEngine(dsbId);
        AdapterInfoImpl adapterInfo = new AdapterInfoImpl("TableAdapter");
        super.initAdapterInfo(adapterInfo, kvMapDef, new String[]{"rowCnt", "rowPos", "gCnt", "gPos"});
        ActionResultImpl actionResult = new ActionResultImpl();
        try {
            TableDataModel tableData = lcEngine.getTableData(subReportRefId, component, adapterInfo);
            TableDataResult tableDataResult = new TableDataResult(tableData);
            tableDataResult.addProperty("ParameterFields", lcEngine.getParameters(null));
            tableDataResult.addProperty("SystemFields", DataKit.getSystemFields(lcEngine.getReportInfo()));
            tableDataResult.setLocale(locale);
            actionResult.setResultObject(tableDataResult);
        } catch (Exception e) {
            throw new WRException(ErrorCodes.UNKNOWN, e);
        } finally {
            ComponentKey compKey = new ComponentKey(lcId, component);
            lcSetEngine.removeRefreshComp(compKey);
        }
        return actionResult;
    }

}
