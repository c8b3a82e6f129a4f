/*
 * Starts a run of the current structured report. doAction parses the report set, creates a studio
 * engine and a channel tied to the caller's terminal, and stores both in fields. It then either
 * asks the client to show a parameter page or calls execute at once. execute uses those fields to
 * send a run action to the engine, so it depends on doAction having set them first. Both paths
 * leave their reply in actionResult, which doAction returns.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.EngineManager;
import com.mirevo.web.modules.webreport.service.ReportChannelImpl;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.RelationTable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskContext;
import com.mirevo.web.util.concurrent.TaskListener;

import java.util.Properties;

public class WRunReportAction extends WRPTSAbstractAction
    implements Task {

  /**
   * Set either by the parameter-page branch of doAction or by execute, and returned by doAction.
   */
  private ActionResultImpl actionResult;

  private StructuredEngine engine;

  private ReportChannelImpl channel;

  public WRunReportAction() {
  }

  public ActionResultImpl doAction(ActionParameter actionParam)
      throws WRException {

    Properties params = actionParam.getAllParameters();
    // The caller must store an ID object under jrd_window, or the cast fails.
    ID terminalID = (ID) params.get("jrd_window");

    WRPTServiceContext serviceContext = env.getServiceContext();

    WebReport webReport = structuredEngine.getWebReport();
    ReportInfoImpl reportInfo = webReport.getReportInfo();

    webReport.parseJetRptReportSet();
    webReport.updateDynamicResource(); // the resources of the data the wizard bound

    // create an ee
    engine = EngineManager.getInstance().createStudioEngine(coordinator, webReport);
    ((AbstractEngine) engine).buildEngineEnv(serviceContext, reportInfo, params);

    // set relation for each engine
    Properties r = new Properties();
    // The same empty Properties r also serves as the relation properties of the channel table
    // below.
    coordinator.addEERelation(structuredEngine.getID(), engine.getID(), r); //ERelation: (report, ee, rp)

    // Marks every sheet of the report as open before the engine is used.
    webReport.setOpenSheets(webReport.getReportInfo().getAllSheetsName());

    // create an terminal and a channel
    channel = ChannelManager.getInstance()
        .createChannel(coordinator, engine, coordinator.getOwner(),
            Tools.getUniqueID(), terminalID);
    // build relation
    RelationTable rct = new RelationTable();
    // The relation is stored with a null first key against the channel ID, and the channel keeps
    // the table.
    rct.addRelation(null, channel.getID(), r); // CCRelationTable: (channel, terminal, rp)
    channel.setCCRT(rct);
    coordinator.bindChannelWithEngine(engine, channel);

    ((StudioEngine) engine).setReportChannel(channel);
    ((StudioEngine) engine).initParameterEngine();
    // popup parameter page
    if (((StudioEngine) engine).getParameterEngine().hasParameters()) {

      // When the report has parameters, it is not run here: the client gets the terminal and
      // channel IDs plus popParamPage=true, and execute is not called on this path.
      ResultObjectImpl resInfo = new ResultObjectImpl();
      resInfo.put("terminal", terminalID.toString());
      resInfo.put("channel", channel.getID().toString());
      resInfo.put("popParamPage", "true");

      actionResult = new ActionResultImpl(resInfo);
      return actionResult;
    }

    // run report
    execute();

    return actionResult;
  }

  /**
   * Sends a run action, named after RunReportAction, to the engine through the channel that
   * doAction set. On failure the engine's own result is kept as the reply. On success a new result
   * holding only the terminal and channel IDs the engine returned replaces it.
   */
  public void execute() {
    // run report
    ActionParameterImpl aiRun = new ActionParameterImpl(RunReportAction.class.getSimpleName());
    ActionResult result = engine.doAction(channel.getID(), channel.getTerminalID(), aiRun);

    if (!result.isOK()) {
      // Relies on the engine returning an ActionResultImpl.
      actionResult = (ActionResultImpl) result;
      return;
    }

    ResultObjectImpl resInfo = new ResultObjectImpl();
    resInfo.put("terminal", result.getTerminalID().toString());
    resInfo.put("channel", result.getChannelID().toString());

    actionResult = new ActionResultImpl(resInfo);
  }

  public ID getID() {
    return null;
  }

  public void setTaskContext(TaskContext ctx) {
  }

  public void setTaskListener(TaskListener listener) {
  }

}
