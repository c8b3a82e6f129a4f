/*
 * Serves a wizard-backed report by handing out its component objects; it supplies no data models.
 * getComponent resolves a key against the WebReport's instance map, or returns the whole report
 * set when the key is null. The chart, crosstab, table and column-value requests log the call and
 * then throw DHTM_NOPROVIDE, while the map, filter-control and jet-engine requests return null.
 * When tracing is enabled, construction and each logged call write one trace line through Logger.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;

import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class WizardEngine extends AbstractEngine {
    public WizardEngine(Coordinator coordinator, WebReport wrpt) {
        super(coordinator, wrpt);
        // The trace line is built only when tracing is on, so no strings are built otherwise.
        if (Logger.traceEnabled) {
            StringBuilder builder = new StringBuilder("A-0-WizardEngine");
            builder.append(" engine=").append(getID());
            builder.append(" rptset=").append(wrpt.getReportRKey());
            builder.append(" catalog=").append(wrpt.getCatalogRKey());
            builder.append(" catalog_id=").append(wrpt.getCatalogID());
            Logger.logT(builder.toString());
        }
    }

    /**
     * The parameters are ignored, and getParamBuf below returns null, so this engine holds no
     * parameter state.
     */
    public void init(Map parameters) throws WRException {
    }

    public Map getParamBuf() {
        return null;
    }

    public void closeEngine() {
        super.closeEngine();
    }

    public WebRptObject getComponent(String rptKey, String comKey) throws WRException {
        long begin = System.currentTimeMillis();
        int errCode = 0;

        WebRptObject webRptObject = null;
        // A null key means the whole report set; any other key is looked up in the report's
        // instance map and cast to WebRptObject.
        if (comKey == null) webRptObject = wrpt.getWebRptSet();
        else webRptObject = (WebRptObject) wrpt.getInstanceMap().get(comKey);

        // A missing component throws DHTM_COMPONENT before logCall runs, so failed lookups leave
        // no trace line.
        if (webRptObject == null) {
            throw new WRException(ErrorCodes.DHTM_COMPONENT, "Can not found component: " + comKey);
        }

        logCall(errCode, begin, rptKey, comKey);

        return webRptObject;
    }

    public List getFilterCtrlValues(String filterCtrlKey) {
        return null;
    }

    public ChartDataModel getChartData(String rptKey, String compKey, AdapterInfo adapterInfo) throws WRException {
        // begin is taken at the call itself, so the logged cost is close to zero; the call is
        // traced even though it always throws.
        logCall(0, System.currentTimeMillis(), rptKey, compKey);
        throw new WRException(ErrorCodes.DHTM_NOPROVIDE);
    }

    public CrosstabDataModel getCrosstabData(String rptKey, String compKey, AdapterInfo adapterInfo) throws WRException {
        logCall(0, System.currentTimeMillis(), rptKey, compKey);
        throw new WRException(ErrorCodes.DHTM_NOPROVIDE);
    }

    public GMapDataModel getGMapDataModel(String rptKey, String compKey, AdapterInfo adapterInfo) throws WRException {
        // Unlike the other data requests, this one returns null instead of throwing, and it is not
        // traced.
        return null;
    }

    public TableDataModel getTableData(String rptKey, String compKey, AdapterInfo adapterInfo) throws WRException {
        logCall(0, System.currentTimeMillis(), rptKey, compKey);
        throw new WRException(ErrorCodes.DHTM_NOPROVIDE);
    }

    public ValuesDataModel getColumnValues(String rptKey, String compKey, AdapterInfo adapterInfo) throws WRException {
        logCall(0, System.currentTimeMillis(), rptKey, compKey);
        throw new WRException(ErrorCodes.DHTM_NOPROVIDE);
    }

    public StructureJetEngine getJetEngine() {
        return null;
    }

    private void logCall(int errCode, long begin, String rptKey, String comKey) {
        if (Logger.traceEnabled) {
            // The method name in the line comes from the frame that Tools.getCaller(2) returns.
            // errCode is written in hex, so a 0 gives a line that begins A-0-WizardEngine., and
            // cost is the milliseconds since begin.
            StackTraceElement caller = Tools.getCaller(2);
            StringBuilder builder = new StringBuilder("A-");
            builder.append(Integer.toHexString(errCode)).append("-WizardEngine.");
            builder.append(caller.getMethodName());
            builder.append(" engine=").append(getID());
            builder.append(" subreport=").append(rptKey);
            builder.append(" component=").append(comKey);
            builder.append(" cost=").append(System.currentTimeMillis() - begin);
            Logger.logT(builder.toString());
        }
    }
}
