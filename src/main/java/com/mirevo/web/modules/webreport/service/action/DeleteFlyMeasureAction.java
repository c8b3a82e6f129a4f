/*
 * Deletes a dynamic measure from a tree node, described by a MeasureDef JSON. For an engine that
 * is not a WizardEngine, it builds a FlyResourceScopeImpl and asks the StudioEngine's jet engine
 * to remove the resource, then updates the report's dirty and undo/redo state through
 * getCurrentStatus. For a WizardEngine, DataKit.deleteDynamicMeasure removes the measure from a
 * business scope. Any parse, engine or DataKit failure and any false outcome is logged and
 * returned as an error result; otherwise dynamic resources are refreshed.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.MeasureDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.FlyResourceScopeImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * This action is used to delete the dynamic measures in tree node.
 */
public class DeleteFlyMeasureAction extends WRPTSAbstractAction {

    public ActionResultImpl doAction(ActionParameter ap) {

        Properties p = ap.getAllParameters();

        String measuredef = p.getProperty("jrd_objdef");
        MeasureDef rhd = null;
        try {
            rhd = MeasureDef.parse(measuredef);
        } catch (JSONException e) {
            WRException e1 = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(e1);
            return new ActionResultImpl(e1);
        }

        WebReport webReport = structuredEngine.getWebReport();
        JetUUniverse universe = webReport.getCatalog();
        JetRptReport report = webReport.getJetRptSet().getCurReport();
        String packageName = rhd.getDataSourceName();
        String queryName = rhd.getQueryName();
        String businessName = rhd.getBusinessName();
        int type = rhd.getDataSourceType();
        String rptName = webReport.getCurrentReportSheet();
        // The scope is computed up front even though only the wizard branch reads it.
        Scope scope = DataKit.buildBusinessScope(universe, report, packageName, queryName, businessName, type);
        boolean cookie = false;
        try {
            if (!(structuredEngine instanceof WizardEngine)) {
                // The studio engine identifies the resource by a key derived from the package,
                // query and business names, together with the current sheet name and data source
                // type.
                FlyResourceScopeImpl fs = new FlyResourceScopeImpl(
                        packageName,
                        queryName,
                        DataKit.getFlyResourceKey(packageName, queryName, businessName),
                        rptName,
                        type);

                try {
                    ((StudioEngine) structuredEngine).getJetEngine().removeFlyResource(fs, rhd.getQualifyDispName());
                    // The engine call has no return value, so the measure counts as removed
                    // whenever no JRScheduleException escapes.
                    cookie = true;
                    // Undo and redo availability change after the removal, so they are reread from
                    // the jet engine here.
                    getCurrentStatus();
                } catch (JRScheduleException e) {
                    WRException e1 = new WRException(ErrorCodes.JENG_EXCEPTION, e);
                    Logger.logE(e1);
                    return new ActionResultImpl(e1);
                }
            } else {
                // The wizard branch relies on the boolean from DataKit to report whether the
                // measure was found and deleted.
                cookie = DataKit.deleteDynamicMeasure(scope, rhd.getQualifyDispName());
            }
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);

        }
        // A false outcome from either branch becomes an UNKNOWN error and skips the resource
        // refresh below.
        if (!cookie) {
            WRException e1 = new WRException(ErrorCodes.UNKNOWN, "Delete dynamaic measure is failed.");
            Logger.logE(e1);
            return new ActionResultImpl(e1);
        }
        structuredEngine.getWebReport().updateDynamicResource();
        return new ActionResultImpl();

    }


    /**
     * Sets the dirty flag and mirrors the jet engine's canUndo and canRedo into the report info;
     * it assumes a StudioEngine, which holds because only the studio branch calls it.
     */
    protected void getCurrentStatus() {


        ReportInfoImpl reportInfo = structuredEngine.getWebReport().getReportInfo();
        StructureJetEngine jetEngine = ((StudioEngine) structuredEngine).getJetEngine();
        reportInfo.setIsDirtyReport(true);
        reportInfo.setCanUndo(jetEngine.canUndo());
        reportInfo.setCanRedo(jetEngine.canRedo());
    }

}
