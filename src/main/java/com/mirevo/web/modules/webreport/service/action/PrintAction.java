/*
 * Prints the current report. The export definition in jrd_objdef is parsed, and a new JREngine is
 * bound to the web report's catalog and report set. The report is then run with an optional style
 * group, and append prints it with this object as the print listener. Each engine step is
 * bracketed by B and A trace lines, the A line giving the elapsed millis since ct. Parse and print
 * failures are logged and returned as error results.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;

import java.awt.print.PageFormat;
import java.util.Vector;

import javax.print.PrintService;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.export.print.JReportPrintListener;
import jet.export.print.NoSuchPrintAttributeException;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public final class PrintAction extends WRPTSAbstractAction implements JReportPrintListener {

    /**
     * Written by printStart and read by printEnd. If printEnd ran without printStart, startTime
     * would still be 0 and the logged cost would be the whole epoch time in millis.
     */
    private long startTime;

    @Override
    public ActionResultImpl doAction(ActionParameter ap) {
        JREngine engine = null;
        JetRptReportSet rptSet = null;

        long ct;
        JetUUniverse catalog;
        String cmdParm = (String) ap.getParameter("jrd_objdef");
        ExportDef eDef;
        try {
            eDef = ExportDef.parse(cmdParm);
        } catch (JSONException e) {
            WRException serviceExcep = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(serviceExcep);
            return new ActionResultImpl(serviceExcep);
        }
        WebReport rptBean = structuredEngine.getWebReport();
        catalog = rptBean.getCatalog();
        rptSet = rptBean.getJetRptSet();

        ct = System.currentTimeMillis();
        super.clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-NewEngineBean").append(" channel=").append(channel.getID()));
        engine = createEngine(catalog, rptSet);
        super.clearLogInfoBuffer();
        Logger.logT(msgBuf.append("A-*-NewEngineBean").append(" channel=").append(channel.getID()).append(" engine=").append(engine).append(" cost=").append(System.currentTimeMillis() - ct));

        ct = System.currentTimeMillis();
        super.clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-EngineBeanRunReport").append(" channel=").append(channel.getID()).append(" engine=").append(engine));

        // set the styleName
        String styleName = eDef.getStyleGroup();
        // Null, blank or NONE in any case leaves the style unset. Any other name gets the <CSS>
        // suffix, so Blue becomes Blue<CSS>, and it is set before runReport.
        if (styleName != null && styleName.trim().length() > 0 && !"NONE".equalsIgnoreCase(styleName))
            engine.setStyleGroup(styleName + "<CSS>");

        // run the report
        engine.runReport(false);
        super.clearLogInfoBuffer();
        Logger.logT(msgBuf.append("A-*-EngineBeanRunReport").append(" channel=").append(channel.getID()).append(" engine=").append(engine).append(" cost=").append(System.currentTimeMillis() - ct));

        ct = System.currentTimeMillis();
        super.clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-EngineBeanPrintResult").append(" channel=").append(channel.getID()).append(" engine=").append(engine));
        // The file name is null; the report id and view name come from the report set's current
        // report.
        ExportInfo info = createExportInfo(null, rptSet.getCurReportId(), rptSet.getCurReport().getCurViewName());
        try {
            append(engine, info, eDef);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        } finally {
            // Runs on both the success and the WRException paths, so the engine is exited and the
            // closing trace line written before either result is returned.
            engine.exit();
            super.clearLogInfoBuffer();
            Logger.logT(msgBuf.append("A-*-EngineBeanPrintResult").append(" channel=").append(channel.getID()).append(" engine=").append(engine).append(" cost=").append(System.currentTimeMillis() - ct));
        }

        return new ActionResultImpl();
    }


    private JREngine createEngine(JetUUniverse univ, JetRptReportSet rptSet) {
        // Each call builds its own engine, bound to the given catalog and report set.
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C");
        engine.setUnvAndRptSet(univ, rptSet);
        return engine;
    }

    /**
     * Create a exportInfo object.
     */
    private ExportInfo createExportInfo(String localFileName,
                                        String reportName, String viewName) {
        ExportInfo info = new ExportInfo();

        info.setFileName(localFileName);
        info.setReportName(reportName);
        info.setViewName(viewName);

        return info;
    }


    private boolean append(JREngine engine, ExportInfo info, ExportDef eDef) throws WRException {
        // These locals are never reassigned, so printReport always gets a null printer and format
        // and false for grayscale and landscape. The target printer is passed only by printerName.
        PrintService printer = null;
        boolean isGrayScale = false;
        boolean isLandscape = false;
        PageFormat format = null;

        int method = eDef.get("method").intValue();
        String jobName = eDef.get("job_name").stringValue();
        Vector paramList = ExportKit.buildPrintParameter(eDef);
        String printerName = eDef.get("printer").stringValue();
        try {
            engine.printReport(
                info,
                printer,
                isGrayScale,
                format,
                isLandscape,
                this,
                method,
                jobName,
                paramList,
                printerName
            );
        } catch (NoSuchPrintAttributeException e) {
            // Rethrown as a WRException so that doAction's catch logs it and returns it as the
            // action result.
            throw new WRException(ErrorCodes.JENG_EXPORT, e);
        }
        // Always true when no exception is thrown; doAction ignores the value.
        return true;
    }

    public void printStart() {
        startTime = System.currentTimeMillis();
        Logger.logI("A-*-printStart channel=" + channel.getID());
    }

    public void printEnd() {
        Logger.logI("A-*-printEnd channel=" + channel.getID() + " cost=" + (System.currentTimeMillis() - startTime));
    }
}
