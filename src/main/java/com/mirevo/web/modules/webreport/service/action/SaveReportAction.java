/*
 * Saves the current web report to a new location described by the "jrd_saveas" JSON. It then marks
 * the report info as neither dirty nor new, and returns that report info. Before saving, a wizard
 * engine forces savefilter and savesort to false in the attached object. A studio engine instead
 * clears its undo/redo stack and saves browse info using those flags. When the engine carries an
 * auditor task ID, the saved report and catalog paths are recorded with the server's task auditor.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WizardEngine;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

/**
 * `Save` is always saved as new place.
 * 
 */
public class SaveReportAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        SaveAsDef saveas = null;
        String json = param.getAllParameters().getProperty("jrd_saveas");
        try {
            saveas = SaveAsDef.parse(json);
        } catch (JSONException e) {
            WRException ex = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }

        WebReport webReport = structuredEngine.getWebReport();

        ReportInfoImpl reportInfo = webReport.getReportInfo();
        String userId = reportInfo.getOwner().getUserID();

        try {
            // An attached object is created when absent so the flags below can be written to it or
            // read from it, and so saveAsReport receives the same object.
            JSONObject attach = saveas.getAttachedObject();
            if (attach == null) {
                attach = new JSONObject();
                saveas.setAttachedObject(attach);
            }
            if (env instanceof WizardEngine) {
                attach.put("savefilter", Boolean.valueOf(false));
                attach.put("savesort", Boolean.valueOf(false));
            } else {
                // Any engine that is not a WizardEngine is cast to StudioEngine, so another engine
                // type would throw ClassCastException here.
                StructureJetEngine jetEngine = ((StudioEngine) env).getJetEngine();

                jetEngine.clearUndoRedoStack();

                // optBoolean defaults to true, so filter and sort state are kept unless the
                // request explicitly sets a flag to false.
                jetEngine.saveBrowseInfo(attach.optBoolean("savefilter", true),
                                        attach.optBoolean("savesort", true), true);

            }
            ResourceKit.saveAsReport(userId, saveas, webReport);
            
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        // The returned flag is not used. The two setters that follow clear the dirty and new
        // states only after a successful save.
        reportInfo.isNewReport();
        reportInfo.setIsDirtyReport(false);
        reportInfo.setIsNewReport(false);
        AbstractEngine engine = (AbstractEngine) env;

        // Auditor updates run only after the save has succeeded and only when a task ID exists.
        // The catalog and report paths are read from reportInfo at this point.
        if (engine.getAuditorTaskID() != null)
        {
            String parentPath = reportInfo.getCatalogResourceDef().getPath();
            String reportPath = reportInfo.getReportsResourceDef().getPath();

            TaskAuditor auditor = HttpUtil.getHttpRptServer().getTaskAuditor();
            auditor.setTaskReport(engine.getAuditorTaskID(), reportPath);
            auditor.setTaskCatalog(engine.getAuditorTaskID(), parentPath);
        }
        return new ActionResultImpl(reportInfo);
    }
}
