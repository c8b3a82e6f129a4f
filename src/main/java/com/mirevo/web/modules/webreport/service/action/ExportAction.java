/*
 * Exports the current report to a file in one of seven formats. Target 2 writes into the user's
 * archive in the resource library; other targets write to the session's temporary folder. doAction
 * parses the ExportDef, derives the output path, saves the live browse state and clones the report
 * set. It then builds a fresh JREngine bound to the dynamic data sources, runs the report and
 * calls the format-specific export. A listener collects engine errors during the run. After the
 * engine and clone are disposed, a recorded error or a false export result becomes an error
 * result, and HTML output for target 1 is zipped.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.DataTools;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.schedule.JRResultFiles;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * Handles one export request. It uses structuredEngine, env, channel and msgBuf from the base
 * action. msgBuf is shared by every trace line, so each log call is preceded by
 * clearLogInfoBuffer.
 */
public final class ExportAction extends WRPTSAbstractAction {

    /**
     * Subfolder of the temporary path where HTML output is gathered. buildExcelParameter later
     * zips and deletes the whole folder.
     */
    public static final String ZIP_TMP_FOLDER = "zipTempFolder";

    public ActionResultImpl doAction(ActionParameter actionParameter) {
        JREngine engine = null;
        JetRptReportSet reportSet = null;
        // jrd_objdef carries the export definition as JSON. A parse failure returns an error
        // result before any engine work starts.
        String target = (String) actionParameter.getParameter("jrd_objdef");

        ExportDef def;
        try {
            def = ExportDef.parse(target);
        } catch (JSONException e) {
            WRException wrex = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(wrex);
            return new ActionResultImpl(wrex);
        }
        String fullPath = buildTargetPath(def);

        // HTML with target 1 is redirected into the zip scratch folder while keeping its name,
        // e.g. <out>/sales.html becomes <temp>/zipTempFolder/sales.html.
        if (def.getFormat() == FormatTypes.HTML.intType() && def.getTarget() == 1) {
            // 导出为 html 格式时，先输出到临时目录，之后压缩为 zip
            fullPath = asList(fullPath);
        }

        WebReport webReport = structuredEngine.getWebReport();
        ReportInfoImpl reportInfo = webReport.getReportInfo();
        JetRptReportSet jetReportSet = webReport.getJetRptSet();
        ((StudioEngine) structuredEngine).getJetEngine().saveBrowseInfo(true, true, true);
        // The export works on a clone, so running it and later clearing its memory leave the
        // session's report set as it was.
        reportSet = TemplateKit.cloneJetRptReportSet(jetReportSet);

        // jifen holds a start time in milliseconds. It is reset before each timed phase, so each
        // A-* trace logs that phase's cost.
        long jifen = System.currentTimeMillis();

        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-NewEngineBean")
                .append(" channel=").append(channel.getID()));
        try {
            // A failure while building the engine returns an error result without running
            // anything.
            engine = createEngine(webReport.getCatalog(), reportSet);
        } catch (WRException wRException) {
            Logger.logE(wRException);
            return new ActionResultImpl(wRException);
        }
        // Parameter values already buffered for the session are handed to the new engine, so the
        // run uses the same values.
        engine.setParamDescs(collectParamDescs());
        engine.setDhtmlInteract(true);
        engine.setDHTML(true);
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("A-*-NewEngineBean")
                .append(" channel=").append(channel.getID())
                .append(" engine=").append(engine)
                .append(" cost=").append(System.currentTimeMillis() - jifen));
        // init engine by widget-style begin
        RuntimeInfo edi = EngineRuntimeInfo.createDefaultRuntimeInfo();
        // Whether precision is high depends on the format's entry in the server configuration; see
        // isHighPrecision.
        edi.setHighPrecision(isHighPrecision(def.getFormat()));
        /* export style group */
        String groupName = def.getStyleGroup();
        // A null or blank group, or NONE in any case, leaves the engine's style group unset. Any
        // other name gets a <CSS> suffix, e.g. Corporate becomes Corporate<CSS>. The runtime info
        // receives the group either way, including null, blank or NONE as given.
        if (groupName != null && groupName.trim().length() > 0 &&
                !"NONE".equalsIgnoreCase(groupName)) {
            groupName += "<CSS>";
            engine.setStyleGroup(groupName);
        }
        edi.setExportStyleGroup(groupName);
        // init engine by widget-style end
        engine.setRuntimeInfo(edi);

        // Always general error handler, in each export action
        WEngineErrorListenerImpl handler = this.new WEngineErrorListenerImpl();
        engine.addEngineListener(handler);
        // flag is overwritten by export. If export throws, the WRException handler returns early,
        // so this initial value is never the one checked.
        boolean flag = true;
        jifen = System.currentTimeMillis();
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-EngineBeanRunReport")
                .append(" channel=").append(channel.getID())
                .append(" engine=").append(engine));
        engine.runReport(false);
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("A-*-EngineBeanRunReport")
                .append(" channel=").append(channel.getID())
                .append(" engine=").append(engine)
                .append(" cost=").append(System.currentTimeMillis() - jifen));
        jifen = System.currentTimeMillis();
        clearLogInfoBuffer();
        Logger.logT(msgBuf.append("B-*-EngineBeanExportResult")
                .append(" channel=").append(channel.getID())
                .append(" engine=").append(engine));
        ActionResultImpl result;
        try {
            // The report id and view name come from the clone's current report.
            ExportInfo exportInfo = createExportInfo(fullPath, reportSet.getCurReportId(), reportSet.getCurReport().getCurViewName());
            flag = export(engine, exportInfo, def);
            // Target 2 also deploys the written file to the report owner's resource library under
            // the report name.
            if (def.getTarget() == 2) {
                String report = reportInfo.getReportName();
                String user = reportInfo.getOwner().getUserID();
                boolean newReport = reportInfo.isNewReport();
                String ext = null, main = fullPath;
                // The path is split at the last dot, e.g. /arch/u/sales.pdf gives ext .pdf and
                // main /arch/u/sales. Without a dot, ext stays null and main is the whole path.
                int extIndex = fullPath.lastIndexOf(".");
                if (extIndex != -1) {
                    ext = fullPath.substring(extIndex);
                    main = fullPath.substring(0, extIndex);
                }
                // Archive to resource library
                String mainName = null;
                // mainName is everything after the last separator, extension included, e.g.
                // sales.pdf. It stays null if the path has no separator.
                int separatorIndex = fullPath.lastIndexOf(File.separator);
                if (separatorIndex != -1) {
                    mainName = fullPath.substring(separatorIndex + 1);
                }
                // JRResultFiles is used here only to turn the extension into the result-format
                // code passed to deployResult.
                JRResultFiles file = new JRResultFiles(null, ext);
                ResourceKit.deployResult(user, report, newReport, String.valueOf(file.getResultFormats()), mainName, main);
            }
        } catch (WRException exception) {
            Logger.logE(exception);
            return new ActionResultImpl(exception);
        } finally {
            // Dispose engine
            engine.exit();
            // This finally block runs whether the export succeeded, returned false or threw, so
            // engine exit, clone cleanup and the end trace happen on each of those paths.
            reportSet.clearMem();
            clearLogInfoBuffer();
            Logger.logT(msgBuf.append("A-*-EngineBeanExportResult")
                    .append(" channel=").append(channel.getID())
                    .append(" engine=").append(engine)
                    .append(" cost=").append(System.currentTimeMillis() - jifen));
        }

        // Analyze the result of export
        List errors = handler.getAllErrors();
        // Failure means either a false return from the engine or any error caught by the listener.
        // Only the first recorded error becomes the cause.
        if (!flag || (errors != null && errors.size() > 0)) {
            WRException wRException = null;
            if (errors != null && errors.size() > 0) {
                Throwable cause = (Throwable) errors.get(0);
                wRException = new WRException(ErrorCodes.JENG_EXPORT, cause);
            } else {
                wRException = new WRException(ErrorCodes.JENG_EXPORT);
            }
            Logger.logE(wRException);
            result = new ActionResultImpl(wRException);
        } else {
            result = new ActionResultImpl();
            // Only the name part of fullPath is returned to the client, paired with the target in
            // a FileDef.
            String fileName = FileUtil.getFileName(fullPath);
            // When ExportKit reports multiple HTML files, the name points at the first page, e.g.
            // sales.html becomes sales_1.html.
            if (ExportKit.isMultiHtmlFiles(def)) {
                fileName = fileName.replaceFirst("\\.html", "_1\\.html");
            }
            // This is the same HTML, target 1 case as at the start. The zip replaces the folder,
            // so the returned name becomes the zip's, e.g. sales.zip.
            if (def.getFormat() == FormatTypes.HTML.intType() && def.getTarget() == 1) {
                // 导出为 html 格式时，将输出目录压缩为 zip
                try {
                    fullPath = buildExcelParameter(fullPath);
                    fileName = FileUtil.getFileName(fullPath);
                } catch (WRException we) {
                    Logger.logE(we);
                    result = new ActionResultImpl(we);
                }
            }
            FileDef fileDef = new FileDef(def.getTarget(), fileName);
            result.setResultObject(fileDef);
        }
        return result;
    }

    /**
     * Dispatches on the numeric format code, 0 for PDF through 6 for PS, the same codes
     * getExtension maps to file extensions. Each format's parameters are built from the definition
     * by ExportKit. An unlisted code exports nothing and returns false, which doAction reports as
     * an export error. Any exception from the engine or a parameter builder is wrapped as
     * JENG_EXPORT.
     */
    private boolean export(JREngine engine, ExportInfo exportInfo, ExportDef def) throws WRException {
        boolean flag = false;
        try {
            switch (def.getFormat()) {
                case 0:
                    flag = engine.exportToPDF(exportInfo, ExportKit.buildPDFParameter(def));
                    break;
                case 1:
                    flag = engine.exportToHtml(exportInfo, ExportKit.buildHtmlParameter(def));
                    break;
                case 2:
                    flag = engine.exportToXls(exportInfo, ExportKit.buildExcelParameter(def));
                    break;
                case 3:
                    flag = engine.exportToText(exportInfo, ExportKit.buildTextParameter(def));
                    break;
                case 4:
                    flag = engine.exportToRtf(exportInfo, ExportKit.buildRtfParameter(def));
                    break;
                case 5:
                    flag = engine.exportToXML(exportInfo, ExportKit.buildXmlParameter(def));
                    break;
                case 6:
                    flag = engine.exportToPS(exportInfo, ExportKit.buildPSParameter(def));
                    break;
            }
        } catch (Exception e) {
            throw new WRException(ErrorCodes.JENG_EXPORT, e);
        }
        return flag;
    }

    /**
     * Extract the template file into an engine instance.
     */
    private JREngine createEngine(JetUUniverse catalog, JetRptReportSet jetRptDoc) throws WRException {
        JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(),
                "ENGINE_KEY_PLACEHOLDER");

        // Each data set whose source name has dynamic query info gets its data from the engine
        // setter that matches the query type. Sources with no info, or with an unlisted type, are
        // left as the template defines them.
        DataSet[] dataSets = jetRptDoc.getAllDataSet();
        for (int i = 0; i < dataSets.length; i++) {
            String name = dataSets[i].getDataSourceName();
            IDynamicQueryInfo dynamicQueryInfo = ((AbstractEngine) env).
                    getDynamicQueryInfoProvider().
                    getDynamicQueryInfo(name);
            if (dynamicQueryInfo != null) {
                int queryType = dynamicQueryInfo.getQueryType();
                switch (queryType) {
                    case 1 :
                        // Type 1 passes a ready result set together with the provider's own bind
                        // info.
                        engine.setUserResultSet(name, dynamicQueryInfo.getResultSet(), dynamicQueryInfo.getBindInfo());
                        break;
                    case 2:
                         engine.setExternalQueryRunner(name, dynamicQueryInfo.getExternalQueryRunner());
                        break;
                    case 3:
                        engine.setConnection(name, dynamicQueryInfo.getConnection());
                        break;
                    case 4:
                        // Type 4 passes connection details (URL, user, driver, fetch flag) rather
                        // than an open connection.
                        engine.setConnection(name,
                                dynamicQueryInfo.getUrl(),
                                dynamicQueryInfo.getUserId(),
                                dynamicQueryInfo.getJdbcDriver(),
                                dynamicQueryInfo.isFetchSupportInfo());
                        break;
                    case 5:
                        // Type 5 is set on the engine without a data source name.
                        engine.setConnectionInfoProvider(dynamicQueryInfo.getConnectionInfoProvider());
                        break;
                    case 6:
                        ResultSetProvidor resultSetProvidor = dynamicQueryInfo.getResultSetProvider();
                        // Type 6 derives mapping bind info from the provider's raw bind table and
                        // result set. Data-engine failures and SQL failures map to separate error
                        // codes.
                        String[][] bindInfo = resultSetProvidor.getBindInfo();
                        ResultSet rs = resultSetProvidor.getResultSet();
                        MappingNameBindInfo[] bind = null;
                        try {
                            bind = DataTools.getMappingNameBindInfos(bindInfo, rs);
                        } catch (DSException e) {
                            throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
                        } catch (SQLException e) {
                            throw new WRException(ErrorCodes.DATA_SQLEXCEPTION, e);
                        }
                        engine.setUserResultSet(name, rs, bind);
                        break;
                }
            }
        }

        // The engine receives a further deep copy of the report set. The copy gets a rebuilt
        // naming system and the catalog, and afterNewTree is applied before it is bound together
        // with the catalog.
        JetRptReportSet rptDoc = (JetRptReportSet) jetRptDoc.deepDupWithName();
        rptDoc.createNamingSystem();
        rptDoc.setUniverse(catalog);
        JetRptReportSet.afterNewTree(rptDoc);
        engine.setUnvAndRptSet(catalog, rptDoc);
        return engine;
    }

    /**
     * Build export file full path.
     */
    private String buildTargetPath(ExportDef exportDef) {
        // Only the name part of a supplied file name is kept, so any directories in it are
        // dropped, e.g. ../x/sales becomes sales.
        String fileName = exportDef.getFileName();
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        int format = exportDef.getFormat();
        String outputPath = null;
        // Target 2 resolves the user's archive folder to a local path and appends a separator.
        // Other targets use the session's temporary path as returned.
        if (exportDef.getTarget() == 2) {
            String user = ((AbstractEngine) env).getUserName();
            WRPTServiceContext context = WRPTServiceContext.getInstance();
            ExResourceManager resourceMng = (ExResourceManager) context.getJRRptServer().getResourceManager();
            String archivePath = resourceMng.getArchivePath(user);
            outputPath = resourceMng.getLocalPath(archivePath) + File.separator;
        } else {
            outputPath = ((AbstractEngine) env).getTemporaryPath();
        }
        String ext = getExtension(format);

        // Excel with i_ver equal to 1 switches the extension to .xlsx.
        if (format == FormatTypes.EXCEL.intType() && exportDef.get("i_ver").intValue() == 1) {
            ext = ".xlsx";
        }

        StringBuilder builder = new StringBuilder(outputPath);
        // A null or blank name becomes a unique ID plus the extension. A given name gets the
        // extension only if its lowercased form does not already end with it, e.g. Sales.PDF stays
        // as is, while sales becomes sales.pdf.
        if (fileName == null || fileName.trim().length() == 0) {
            builder.append(Tools.getUniqueID().toString()).append(ext);
        } else {
            builder.append(fileName);
            // Append the extension if did not provide
            if (!fileName.toLowerCase().endsWith(ext)) {
                builder.append(ext);
            }
        }
        return builder.toString();
    }

    /**
     * Return the export file extension.
     */
    private String getExtension(int format) {
        // Unknown codes give an empty extension, so buildTargetPath appends nothing to the name.
        switch (format) {
            case 0:
                return ".pdf";
            case 1:
                return ".html";
            case 2:
                return ".xls";
            case 3:
                return ".txt";
            case 4:
                return ".rtf";
            case 5:
                return ".xml";
            case 6:
                return ".ps";
        }
        return "";
    }

    /**
     * Creates an instance of <code>ExportInfo</code>.
     */
    private ExportInfo createExportInfo(String fullPath, String reportName, String viewName) {
        ExportInfo exportInfo = new ExportInfo();
        exportInfo.setFileName(fullPath);
        exportInfo.setReportName(reportName);
        exportInfo.setViewName(viewName);
        return exportInfo;
    }

    /**
     * Save the browse filters, sorts and on-screen filter values of the report.
     */
    private void addEngineListener(JetRptReport report, String curReportName) {
        // Reads browse filters, sort containers and each filter control's current values from the
        // live structure engine for the named report, and stores them through ResourceKit.
        // Container filter expressions are reset first through buildHtmlParameter. Null filter or
        // sort maps are skipped, while the on-screen filter map is always saved, even when empty.
        StructureJetEngine jetEngine = ((StudioEngine) structuredEngine).getJetEngine();

        buildHtmlParameter(report);

        Map filtersMap = jetEngine.getBrowseFilters(curReportName);
        Map sortsMap = jetEngine.getBrowseRptSortContainers(curReportName);
        List filterControls = new ArrayList();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptFilterControl.class, filterControls);
        Map onscreenFilter = new HashMap();
        for (int j = 0, len = filterControls.size(); j < len; j++) {
            JetRptFilterControl fc = (JetRptFilterControl) filterControls.get(j);
            List fcList = jetEngine.getFilterCtrlCurrValues(curReportName, fc.getInstName());
            onscreenFilter.put(fc, fcList);
        }
        if (filtersMap != null)
            ResourceKit.saveFilterInfo(report, filtersMap);
        if (sortsMap != null)
            ResourceKit.saveSortInfo(report, sortsMap);
        ResourceKit.saveOnscreenFilter(onscreenFilter);
    }

    /**
     * Collect the params buffer.
     */
    private Vector collectParamDescs() {
        // Copies the session's buffered ParamDesc values in map iteration order. A null buffer
        // yields an empty vector.
        Vector paramDescs = new Vector();
        Map paramBuf = ((AbstractEngine) structuredEngine).getParamBuf();
        if (paramBuf != null) {
            for (Iterator it = paramBuf.values().iterator(); it.hasNext();)
                paramDescs.add((ParamDesc) it.next());
        }
        return paramDescs;
    }

    /**
     * Check if export to high precision export.
     */
    private boolean isHighPrecision(int format) {
        // Each format code maps to its own index in the server's precision table, e.g. Excel (2)
        // reads entry 4. An unknown code falls back to 2, the PDF entry. Only a configured value
        // of 1 turns high precision off; any other value keeps it on.
        int index = 2;
        switch (format) {
            case 0:
                index = 2;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 4;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 6;
                break;
            case 5:
                index = 7;
                break;
            case 6:
                index = 5;
                break;
        }
        AbstractEngine engine = (AbstractEngine) structuredEngine;
        ConfigurationPrecisionMapping mapping = engine.getServiceContext().getJRRptServer().getAdminService()
                .getConfigService().getConfigurationPrecisionMapping();
        boolean high = true;
        if (mapping.getPrecision(index) == 1) {
            high = false;
        }
        return high;
    }

    /**
     * Keeps the file name and moves it into zipTempFolder under the temporary path, adding a
     * separator if the path lacks one. mkdir's result is ignored, so a folder that already exists
     * is simply reused.
     */
    private String asList(String fullPath) {
        String fileName = FileUtil.getFileName(fullPath);
        String outputPath = ((AbstractEngine) env).getTemporaryPath();
        if (!outputPath.endsWith(File.separator)) {
            outputPath += File.separator;
        }
        String path = outputPath + ZIP_TMP_FOLDER;
        File folder = new File(path);
        folder.mkdir();
        return path + File.separator + fileName;
    }

    /**
     * Zips every entry in the folder that holds fullPath into <temp>/<name>.zip, e.g.
     * <temp>/zipTempFolder/sales.html gives <temp>/sales.zip. It then deletes the folder and
     * returns the zip path. An I/O failure while zipping is raised as FILE_IO before the folder is
     * deleted.
     */
    private String buildExcelParameter(String fullPath) throws WRException {
        int separatorIndex = fullPath.lastIndexOf(File.separator);
        String fileNameWithoutExt = FileUtil.getFileNameWithoutSuffix(fullPath);
        String srcPath = fullPath.substring(0, separatorIndex);
        File srcFile = new File(srcPath);
        File[] files = srcFile.listFiles();
        List fileList = Arrays.asList(files);
        String outputPath = ((AbstractEngine) env).getTemporaryPath();
        if (!outputPath.endsWith(File.separator)) {
            outputPath += File.separator;
        }
        String zipFilePath = outputPath + fileNameWithoutExt + ".zip";
        try {
            FileUtil.buildZipFile(zipFilePath, fileList);
        } catch (IOException ioex) {
            throw new WRException(ErrorCodes.FILE_IO, ioex);
        }
        FileUtil.deletePath(srcPath);
        return zipFilePath;
    }

    /**
     * Implementation of the <code>EngineErrorListener</code> interface.
     */
    class WEngineErrorListenerImpl implements EngineErrorListener {

        /**
         * errors and errorTypes are parallel lists: entry i in each describes the same reported
         * error.
         */
        private List errors = null;

        private List errorTypes = null;

        public WEngineErrorListenerImpl() {
            errors = new ArrayList();
            errorTypes = new ArrayList();
        }

        /**
         * Null errors are ignored so both lists stay the same length.
         */
        public void noteError(Thread thread, Throwable error, int level, String source) {
            if (error != null) {
                errors.add(error);
                errorTypes.add(new Integer(level));
            }
        }

        public void notifyReceiver(EngineErrorListener engineerrorlistener) {
        }

        /**
         * Thread exceptions carry no level, so -1 marks them in errorTypes.
         */
        public void ThreadException(Thread thread, Throwable error) {
            if (error != null) {
                errors.add(error);
                errorTypes.add(new Integer(-1));
            }
        }

        /**
         * Returns the live list, not a copy; doAction reads it after the engine has exited.
         */
        public synchronized List getAllErrors() {
            return errors;
        }

        public synchronized List getAllErrorTypes() {
            return errorTypes;
        }

        public synchronized void clearErrors() {
            errors.clear();
            errorTypes.clear();
        }

    }

    /**
     * Container classes whose browse filter expressions buildHtmlParameter resets: charts,
     * crosstabs and tables.
     */
    private static List CONTAINER_CLASSES = new ArrayList();

    static {
        CONTAINER_CLASSES.add(JetRptChartPlatform.class);
        CONTAINER_CLASSES.add(JetRptCTCrossTab.class);
        CONTAINER_CLASSES.add(JetRptNewTable.class);
    }

    /**
     * Gathers every descendant of the report that belongs to CONTAINER_CLASSES, grouped in a map
     * of lists. Each container found gets setBrowserJetFilterExpression with a null expression and
     * the flag 4098.
     */
    private void buildHtmlParameter(JetRptReport report) {
        Map map_class_list = new HashMap();
        ObjectLogicFactory.getBasicComponentLogic().
                getAllPosterityComponentByClass(
                        report, CONTAINER_CLASSES, map_class_list);

        Iterator itr = map_class_list.values().iterator();
        while (itr.hasNext()) {
            List list = (List) itr.next();
            for (int i = 0, size = list.size(); i < size; i++) {
                JetRptDataContainer container = (JetRptDataContainer) list.get(i);
                ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).
                        setBrowserJetFilterExpression(container, null, 4098);
            }
        }
    }
}
