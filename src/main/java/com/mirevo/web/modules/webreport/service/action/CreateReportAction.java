/*
 * Starts a new report-editing session from report info alone, with no context data. doAction
 * parses the required catalog JSON and the optional report JSON, builds a ReportInfoImpl, and then
 * creates a coordinator, a wizard engine and a channel in that order. It binds the channel and
 * engine together and returns the report info with the caller's channel and terminal IDs. The Task
 * methods other than getID are empty, so all the work happens in doAction.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.Coordinator;
import com.mirevo.web.modules.webreport.service.CoordinatorManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskContext;
import com.mirevo.web.util.concurrent.TaskListener;
import com.mirevo.web.util.json.JSONException;

import java.util.Properties;

/**
 * Creates a report, without context data, only report info.
 */
public final class CreateReportAction extends WRPTSAbstractAction
        implements Task {

    /**
     * Replaced on each doAction call with a coordinator created for the requesting user; it ties
     * the engine and channel built in that call together.
     */
    private Coordinator coordinator;

    public ActionResultImpl doAction(ActionParameter ap) throws WRException {
        String reportJson = null;
        Properties p = ap.getAllParameters();
        UserInfo user = (UserInfo) ap.getParameter("jrd_userinfo");
        ID channelID = (ID) p.get("jrd_channel");
        ID terminalID = (ID) p.get("jrd_window");
        ReportInfoImpl reportInfo = null;

        String catalogJson = (String) ap.getParameter("jrd_catalog");
        ResourceDef catalogDef;
        try {
            // The catalog is required; unlike the report JSON, a parse failure here is thrown to
            // the caller rather than returned as an error result.
            catalogDef = ResourceDef.parse(catalogJson);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }

        reportJson = (String) ap.getParameter("jrd_report");
        ResourceDef reportDef;
        if (reportJson != null) {
            try {
                reportDef = ResourceDef.parse(reportJson);
            } catch (JSONException e) {
                throw new WRException(ErrorCodes.JSON_PARSE, e);
            }
        } else {
            // Without jrd_report, a default resource named "WebReport" is created with a single
            // sheet named "report", so the session always has at least one sheet.
            reportDef = new ResourceDef("WebReport", -1, false, 0);
            reportDef.addSheet("report");
        }
        reportInfo = ResourceKit.createReportInfo(user, reportDef, catalogDef);

        coordinator = CoordinatorManager.getInstance().createCoordinator(user);

        Properties prop = new Properties();

        WebReport webReport = ResourceKit.createWebReport(reportInfo);
        // The engine needs the coordinator, and its environment is built before the channel is
        // created, because the channel is created from this engine.
        structuredEngine = EngineManager.getInstance().createWizardEngine(coordinator, webReport);
        ((AbstractEngine) structuredEngine).buildEngineEnv(env.getServiceContext(), reportInfo, p);

        channel = ChannelManager.getInstance().createChannel(coordinator, structuredEngine, user, channelID, terminalID);

        // The relation table holds one entry with a null parent and the caller's channel ID as
        // child, so this channel is registered as a root with empty properties.
        RelationTable parentChildTable = new RelationTable();
        parentChildTable.addRelation(null, channelID, prop);
        channel.setCCRT(parentChildTable);

        // Binding happens only after both the engine and the channel exist; the engine then also
        // receives a direct reference to the channel.
        coordinator.bindChannelWithEngine(structuredEngine, channel);

        ((AbstractEngine) structuredEngine).setReportChannel(channel);

        ActionResultImpl result = new ActionResultImpl(reportInfo);
        result.setChannelID(channelID);
        result.setTerminalID(terminalID);

        return result;

    }

    /**
     * The task ID is parsed from the action name string rather than generated.
     */
    public ID getID() {
        return Tools.parseID(actionName);
    }

    /**
     * Intentionally empty Task hooks: execute, setTaskContext and setTaskListener do nothing.
     */
    public void execute() {
    }

    public void setTaskContext(TaskContext context) {
    }

    public void setTaskListener(TaskListener listener) {
    }
}
