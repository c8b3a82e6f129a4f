/*
 * Exports selected dashboard components into one file of the requested format, or into one XML
 * file per component. _doAction parses the export definition. For each listed component it then
 * clones the report set, builds a configured engine with its own error listener and runs it to get
 * a communicator. buildResult picks output paths, calls the export routine for the format, turns
 * any recorded engine error into a failed result, zips HTML and XML output and returns a FileDef.
 * The id, name, engine, listener and communicator lists stay parallel by index, and once the
 * communicator loop starts, the finally block releases engines, report sets, communicators and
 * listeners.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.beans.FormatTypes;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.bean.XmlParameter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.ExportEngine;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.util.DataTools;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.intf.jrs.ExResourceManager;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class ExportDshAction extends ReportAction {

    /**
     * Subfolder that holds HTML and XML output before zipping; zipFiles also searches for this
     * name in a path to decide where the zip goes.
     */
    public static final String ZIP_TMP_FOLDER = "zipTempFolder";

    /**
     * A missing or unparsable definition returns a failed ActionResult, and so do a WRException or
     * any other exception raised while running engines or exporting.
     */
    protected ActionResult _doAction(ActionParameter parameter) {
        Object obj = parameter.getParameter("jrd_objdef");
        if (obj == null) {
            return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdefis null."));
        }

        ExportDef def = null;
        try {
            // The definition may arrive as a JSONObject, as JSON text or already as an ExportDef;
            // any other type is cast straight to ExportDef.
            if (obj instanceof JSONObject) {
                def = ExportDef.parse((JSONObject) obj);
            } else if (obj instanceof String) {
                def = ExportDef.parse((String) obj);
            } else {
                def = (ExportDef) obj;
            }
        } catch (JSONException e) {
            WRException we = new WRException(ErrorCodes.JSON_PARSE, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        String dshId = (String) parameter.getParameter("jrd_dsbid");

        JSONArray lcs = def.getLcList();
        // A missing component list gives a count of zero, so no engines are built and buildResult
        // receives empty lists.
        int count = lcs == null ? 0 : lcs.length();
        List lcIdList = new ArrayList();
        List lcNameList = new ArrayList();
        for (int i = 0; i < count; i++) {
            JSONObject ljo = lcs.optJSONObject(i);
            // Id and name are added at the same index, so lcIdList.get(i) and lcNameList.get(i)
            // describe the same component.
            lcIdList.add(ljo.optString("lcid"));
            lcNameList.add(ljo.optString("lcname"));
        }

        List reportSetList = new ArrayList();
        List engineList = new ArrayList();
        // The set engine's service context is shared by every component engine and is used again
        // in buildResult for precision and archive lookups.
        ServiceContext serviceContext = getLCSetEngine(dshId).getServiceContext();
        List errorListeners = new ArrayList();
        for (int i = 0; i < count; i++) {
            String lcId = (String) lcIdList.get(i);
            LCEngineImpl lcEngine = getLCEngine(dshId, lcId);
            WebReport jwf = lcEngine.getWebReport();

            JetRptReportSet jetRptSet = jwf.getJetRptSet();
            JetUUniverse jetUniverse = jwf.getCatalog();
            IDynamicQueryInfoProvider provider = lcEngine.getDynamicQueryInfoProvider();
            //clone new report set.
            JetRptReportSet clonedSet = (JetRptReportSet) jetRptSet.deepDupWithName();
            clonedSet.createNamingSystem();
            clonedSet.setUniverse(jetUniverse);
            JetRptReportSet.afterNewTree(clonedSet);
            reportSetList.add(clonedSet);
            JREngine jrEngine = createEngine(clonedSet, jwf.getCatalogRKey(), jetUniverse, provider, serviceContext, dshId, lcId, def);
            // Each engine gets its own listener, kept at the same index as the engine, so errors
            // can be paired with communicator i during export.
            WEngineErrorListenerImpl listener = new WEngineErrorListenerImpl();
            jrEngine.addEngineListener(listener);
            engineList.add(jrEngine);
            errorListeners.add(listener);
        }

        List communicatorList = new ArrayList();
        try {
            // Reports run one after another in list order; if one fails, the communicators already
            // collected are still cleared in the finally block.
            for (int i = 0; i < count; i++) {
                String lcid = (String) lcIdList.get(i);
                JREngine jrEngine = (JREngine) engineList.get(i);
                Communicator communicator = createCommunicator(jrEngine, dshId, lcid, def);
                communicatorList.add(communicator);
            }
            ActionResultImpl arl = buildResult(dshId, communicatorList, errorListeners, lcNameList, def);
            return arl;
        } catch (WRException e) {
            return new ActionResultImpl(e);
        } catch (Exception e) {
            return new ActionResultImpl(new WRException(ErrorCodes.UNKNOWN, e));
        } finally {
            for (Iterator it = engineList.iterator(); it.hasNext();) {
                JREngine jre = (JREngine) it.next();
                jre.exit();
            }
            for (Iterator it = reportSetList.iterator(); it.hasNext();) {
                JetRptReportSet jrrs = (JetRptReportSet) it.next();
                jrrs.clearMem();
            }
            for (Iterator it = communicatorList.iterator(); it.hasNext();) {
                Communicator community = (Communicator) it.next();
                community.clearMem();
            }
            for (Iterator it = errorListeners.iterator(); it.hasNext();) {
                WEngineErrorListenerImpl el = (WEngineErrorListenerImpl) it.next();
                el.clearErrors();
            }
        }
    }

    /**
     * Runs the report with runReport(false) between two trace lines, the second carrying the
     * elapsed milliseconds, then returns the engine's communicator; any exception from
     * getCommunicator becomes an UNKNOWN WRException.
     */
    private Communicator createCommunicator(JREngine jrEngine, String dashId, String gadgetId, ExportDef def) throws WRException {
        long st = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        String cn = proc.getName();
        Logger.logT(sb.append("B-*-EngineBeanRunReport").append(" proc=").append(cn).append(" dash=").append(dashId).append(" gadget=").append(gadgetId).append(" engine=").append(jrEngine));
        jrEngine.runReport(false);
        // Emptying the builder lets the second trace line reuse it without the first line's text.
        sb.delete(0, sb.length());
        Logger.logT(sb.append("A-*-EngineBeanRunReport").append(" proc=").append(cn).append(" dash=").append(dashId).append(" gadget=").append(gadgetId).append(" engine=").append(jrEngine).append(" cost=").append((System.currentTimeMillis() - st)));

        Communicator ret = null;
        try {
            ret = jrEngine.getCommunicator();
        } catch (Exception e) {
            throw new WRException(ErrorCodes.UNKNOWN, e);
        }
        return ret;
    }

    /**
     * Builds the engine for one component: it binds each data set's source from the dynamic query
     * info, attaches the data service, report set and user, sets precision and style group in the
     * runtime info, and passes the dashboard environment and parameter values.
     */
    private JREngine createEngine(JetRptReportSet reportSet, CatalogKey catalogKey, JetUUniverse u, IDynamicQueryInfoProvider provider, ServiceContext serviceContext, String dshId, String lcId, ExportDef def) throws WRException {

        LCEngineImpl lcEngine = getLCEngine(dshId, lcId);

        JREngine jrEngine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER");

        //set query infos for dataset.
        DataSet[] datasets = reportSet.getAllDataSet();
        for (int i = 0; i < datasets.length; i++) {
            DataSet ds = (DataSet) datasets[i];
            String dsName = ds.getDataSourceName();
            IDynamicQueryInfo queryInfo = provider.getDynamicQueryInfo(dsName);
            // Data sources without dynamic query info are skipped, so nothing is bound for them
            // here.
            if (queryInfo == null) continue;
            // Each query type binds the source differently: URL, user and driver fields, a user
            // ResultSet with its bind info, an external query runner, a ready Connection, a
            // connection info provider, or a ResultSet taken from a provider.
            switch (queryInfo.getQueryType()) {
                case 4:
                    jrEngine.setConnection(dsName, queryInfo.getUrl(), queryInfo.getUserId(), queryInfo.getJdbcDriver(), queryInfo.isFetchSupportInfo());
                    break;
                case 1:
                    ResultSet rs = queryInfo.getResultSet();
                    jrEngine.setUserResultSet(dsName, rs, queryInfo.getBindInfo());
                    break;
                case 2:
                    jrEngine.setExternalQueryRunner(dsName, queryInfo.getExternalQueryRunner());
                    break;
                case 3:
                    jrEngine.setConnection(dsName, queryInfo.getConnection());
                    break;
                case 5:
                    // Unlike the other branches, this call takes no data source name and is set on
                    // the engine as a whole.
                    jrEngine.setConnectionInfoProvider(queryInfo.getConnectionInfoProvider());
                    break;
                case 6:
                    ResultSetProvidor providor = queryInfo.getResultSetProvider();
                    String[][] bindInfo = providor.getBindInfo();
                    ResultSet rset = providor.getResultSet();
                    MappingNameBindInfo[] fm = null;
                    try {
                        // The provider's string bind info is converted into mapping-name bind
                        // infos against its result set; data and SQL failures get their own error
                        // codes and abort engine creation.
                        fm = DataTools.getMappingNameBindInfos(bindInfo, rset);
                    } catch (DSException e) {
                        throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
                    } catch (SQLException e) {
                        throw new WRException(ErrorCodes.DATA_SQLEXCEPTION, e);
                    }
                    jrEngine.setUserResultSet(dsName, rset, fm);
                    break;
            }
        }

        StringBuilder sb = new StringBuilder();
        String cn = proc.getName();
        long st = System.currentTimeMillis();

        Logger.logT(sb.append("B-*-NewEngineBean").append(" proc=").append(cn).append(" dash=").append(dshId).append(" gadget=").append(lcId));

        jrEngine.setDataService(catalogKey, u, this.DS);

        jrEngine.setReportSet(reportSet);
        jrEngine.setUserName(this.env.getUserInfo().getUserID());

        sb.delete(0, sb.length());
        Logger.logT(sb.append("A-*-NewEngineBean").append(" proc=").append(cn).append(" dash=").append(dshId).append(" gadget=").append(lcId).append(" engine=").append(jrEngine).append(" cost=").append((System.currentTimeMillis() - st)));

        RuntimeInfo rti = EngineRuntimeInfo.createDefaultRuntimeInfo();
        // Precision depends on the export format and the server's precision configuration; see
        // isHighPrecision.
        boolean isHigPrecision = this.isHighPrecision(def.getFormat(), serviceContext);
        rti.setHighPrecision(isHigPrecision);

        String sg = def.getStyleGroup();
        // A null, blank or "NONE" (any case) style group is not applied to the engine; any other
        // value gets "<CSS>" appended, so "Blue" becomes "Blue<CSS>".
        if (sg != null && sg.trim().length() > 0 && !"NONE".equalsIgnoreCase(sg)) {
            sg = sg + "<CSS>";
            jrEngine.setStyleGroup(sg);
        }
        // The runtime info receives sg in every case, so it may be null, blank, "NONE" unchanged
        // or the suffixed name.
        rti.setExportStyleGroup(sg);
        jrEngine.setRuntimeInfo(rti);

        jrEngine.setDashboardEnv(lcEngine);
        // Parameter values come from the component engine's parameter buffer, so the export runs
        // with the values held by the dashboard component.
        jrEngine.setParamDescs(getParamDescs(lcEngine));
        jrEngine.setDhtmlInteract(true);
        jrEngine.setDHTML(true);
        return jrEngine;
    }

    /**
     * Maps the export format to the key looked up in the server's precision mapping; for example,
     * format 2 looks up 4, and an unlisted format keeps the default 2, the same key as format 0.
     */
    private boolean isHighPrecision(int format, ServiceContext serviceContext) {
        int pf = 2;
        switch (format) {
            case 0:
                pf = 2;
                break;
            case 6:
                pf = 5;
                break;
            case 1:
                pf = 1;
                break;
            case 2:
                pf = 4;
                break;
            case 3:
                pf = 3;
                break;
            case 4:
                pf = 6;
                break;
            case 5:
                pf = 7;
                break;
        }
        ConfigurationPrecisionMapping precision = serviceContext.getJRRptServer().getAdminService().getConfigService().getConfigurationPrecisionMapping();
        int key = precision.getPrecision(pf);
        // Any mapped value other than 1 is treated as high precision.
        boolean isHighPrecision = (key == 1) ? false : true;
        return isHighPrecision;
    }

    /**
     * Builds the absolute path of one output file: target 2 writes into the user's archive folder
     * obtained from the resource manager, and any other target writes into tmpDir. For example,
     * name "sales" with format 0 and target 1 gives tmpDir/sales.pdf.
     */
    private String buildOutputPath(String fileName, int format, int target, String tmpDir, ServiceContext serviceContext) {
        String path = tmpDir;
        if (target == 2) {
            String userId = this.env.getUserInfo().getUserID();
            ExResourceManager rm = (ExResourceManager) serviceContext.getJRRptServer().getResourceManager();
            String ruri = rm.getArchivePath(userId);
            path = rm.getLocalPath(ruri) + File.separator;
        }
        String suffix = this.getFileSuffix(format);
        // baseName keeps only the last path element, so a name like "x/y/sales" becomes "sales"
        // and the file lands directly in the chosen folder.
        fileName = baseName(fileName);
        File file = null;
        // A null or blank name falls back to a unique id, and the format suffix is still added.
        if (fileName == null || fileName.trim().length() == 0) {
            file = new File(path, Tools.getUniqueID().toString() + suffix);
        } else {
            file = new File(path, fileName + suffix);
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes all communicators into one file, or one file per component for XML, then wraps the
     * resulting FileDef in the result; export failures are thrown as WRException.
     */
    private ActionResultImpl buildResult(String dshId, List communicatorList, List errorListenerList, List lcNameList, ExportDef def) throws WRException {
        String outputPath = "";
        String[] outputPaths = new String[lcNameList.size()];
        HostDir tmpDir = (HostDir) this.proc.getFile("dashboard/" + dshId + "/temp");
        ServiceContext serviceContext = getLCSetEngine(dshId).getServiceContext();
        int format = def.getFormat();
        // path is always computed: HTML moves it into the zip temp folder, XML uses per-component
        // paths instead, and other formats write to it directly.
        String path = buildOutputPath(def.getFileName(), format,
                def.getTarget(),
                tmpDir.getRealFile().getAbsolutePath(), serviceContext);
        if (format == FormatTypes.XML.intType()) {
            // XML writes one file per component, named after that component, because each
            // communicator is exported on its own below.
            for (int i = 0, len = lcNameList.size(); i < len; i++) {
                outputPaths[i] = buildOutputPath((String) lcNameList.get(i), format, def.getTarget(), tmpDir.getRealFile().getAbsolutePath(), serviceContext);
            }
        }
        if (format == FormatTypes.HTML.intType()) {
            outputPath = createZipTempPath(path);
        } else if (format == FormatTypes.XML.intType()) {
            for (int i = 0, len = outputPaths.length; i < len; i++) {
                outputPaths[i] = createZipTempPath(outputPaths[i]);
            }
            // All XML files share one zip temp folder, so the first path is enough for zipFiles to
            // find the folder and pack it.
            outputPath = outputPaths[0];
        } else {
            outputPath = path;
        }

        // The export calls take one listener array per communicator, so row i holds only the
        // listener of engine i.
        WEngineErrorListenerImpl[][] errls = new WEngineErrorListenerImpl[errorListenerList.size()][1];
        for (int i = 0, len = errorListenerList.size(); i < len; i++) {
            errls[i][0] = (WEngineErrorListenerImpl) errorListenerList.get(i);
        }
        Communicator[] cm = (Communicator[]) communicatorList.toArray(new Communicator[communicatorList.size()]);
        // Formats 0 to 4 and 6 export every communicator into outputPath in one call, while format
        // 5 loops with a separate XML file for each; an unlisted format writes nothing.
        switch (def.getFormat()) {
            case 0:
                try {
                    ExportEngine.exportToPDFFile(cm, outputPath, ExportKit.buildPDFParameter(def), errls);
                } catch (ExpException e) {
                    throw new WRException(ErrorCodes.EXPT, e);
                } catch (JRStopEngineException e) {
                    throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                }
                break;
            case 1:
                try {
                    ExportEngine.exportToHtmlFile(cm, outputPath, ExportKit.buildHtmlParameter(def), errls);
                } catch (ExpException e) {
                    throw new WRException(ErrorCodes.EXPT, e);
                } catch (JRStopEngineException e) {
                    throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                }
                break;
            case 2:
                try {
                    ExportEngine.exportToExcelFile(cm, outputPath, ExportKit.buildExcelParameter(def), errls);
                } catch (ExpException e) {
                    throw new WRException(ErrorCodes.EXPT, e);
                } catch (JRStopEngineException e) {
                    throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                }
                break;
            case 3:
                try {
                    ExportEngine.exportToTextFile(cm, outputPath, ExportKit.buildTextParameter(def), errls);
                } catch (ExpException e) {
                    throw new WRException(ErrorCodes.EXPT, e);
                } catch (JRStopEngineException e) {
                    throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                }
                break;
            case 4:
                try {
                    ExportEngine.exportToRtfFile(cm, outputPath, ExportKit.buildRtfParameter(def), errls);
                } catch (ExpException e) {
                    throw new WRException(ErrorCodes.EXPT, e);
                } catch (JRStopEngineException e) {
                    throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                }
                break;
            case 5:
                int count = errls.length;
                for (int i = 0; i < count; i++) {
                    // A fresh parameter is built for each component, so the file name set for one
                    // file does not carry over to the next.
                    XmlParameter xp = ExportKit.buildXmlParameter(def);
                    xp.setXmlFileName(outputPaths[i]);
                    try {
                        ExportToXML.export(cm[i], xp, errls[i]);
                    } catch (ExpException e) {
                        throw new WRException(ErrorCodes.EXPT, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new WRException(ErrorCodes.UNKNOWN, e);
                    }
                }
                break;
            case 6:
                try {
                    ExportEngine.exportToPsFile(cm, outputPath, ExportKit.buildPSParameter(def), errls);
                } catch (ExpException e) {
                    throw new WRException(ErrorCodes.EXPT, e);
                } catch (JRStopEngineException e) {
                    throw new WRException(ErrorCodes.JENG_EXCEPTION, e);
                }
                break;
        }

        List errorList = null;
        errorList = new ArrayList();
        // Errors are copied into a new list, so the later clearErrors in _doAction does not empty
        // it.
        for (Iterator it = errorListenerList.iterator(); it.hasNext();) {
            WEngineErrorListenerImpl eli = (WEngineErrorListenerImpl) it.next();
            errorList.addAll(eli.getAllErrors());
        }

        // Any recorded error fails the whole export and returns no file; only the first error is
        // wrapped as the cause.
        if ((errorList != null && errorList.size() > 0)) {
            WRException re = null;
            if (errorList != null && errorList.size() > 0) {
                Throwable t = (Throwable) errorList.get(0);
                re = new WRException(ErrorCodes.JENG_EXPORT, t);
            } else {
                re = new WRException(ErrorCodes.JENG_EXPORT);
            }
            Logger.logE(re);
            return new ActionResultImpl(re);
        }

        ActionResultImpl arl = new ActionResultImpl();

        String fileName = FileUtil.getFileName(outputPath);
        String notZipFileName;
        //for multi html file
        if (ExportKit.isMultiHtmlFiles(def)) {
            notZipFileName = fileName.replaceFirst("\\.html", "_1\\.html");
        } else {
            notZipFileName = fileName;
        }
        // HTML and XML exports are packed into a zip archive
        if (def.getFormat() == FormatTypes.HTML.intType() || def.getFormat() == FormatTypes.XML.intType()) {
            try {
                // On success the reported name is the zip's name; if zipping fails, the result
                // carries the error but still gets the unzipped file name.
                String zipPath = zipFiles(outputPath, def.getFileName());
                fileName = FileUtil.getFileName(zipPath);
            } catch (WRException e) {
                Logger.logE(e);
                arl = new ActionResultImpl(e);
                fileName = notZipFileName;
            }
        } else {
            fileName = notZipFileName;
        }
        // The returned path is the temp folder path joined with the file name, for every target.
        FileDef fd = new FileDef(def.getTarget(), tmpDir.getPath() + "/" + fileName);
        arl.setResultObject(fd);
        return arl;
    }

    /**
     * Zips every file in the folder that holds outputPath and then deletes that folder. The zip is
     * named fileName, or the output name without its suffix when fileName is null, plus ".zip".
     */
    private String zipFiles(String outputPath, String fileName) throws WRException {
        int last = outputPath.lastIndexOf(File.separator);
        if (fileName == null)
            fileName = FileUtil.getFileNameWithoutSuffix(outputPath);
        else
            fileName = baseName(fileName);
        String dir = outputPath.substring(0, last);
        File file = new File(dir);
        File files[] = file.listFiles();
        List fs = Arrays.asList(files);
        // When the path contains the zip temp folder name, it is cut there and not at the last
        // separator; for ".../temp/zipTempFolder/a.html" the zip path is built from ".../temp/"
        // passed through FileUtil.getFilePath.
        int i = outputPath.indexOf(ZIP_TMP_FOLDER);
        if (i > 0) {
            last = outputPath.indexOf(ZIP_TMP_FOLDER);
        }

        String path = outputPath.substring(0, last);
        path = FileUtil.getFilePath(path);
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String zipPath = path + fileName + ".zip";
        try {
            FileUtil.buildZipFile(zipPath, fs);
        } catch (IOException e) {
            throw new WRException(ErrorCodes.FILE_IO, e);
        }
        // The folder is deleted only after the zip is built; an IOException leaves it in place and
        // is reported as FILE_IO.
        FileUtil.deletePath(dir);
        return zipPath;
    }

    /**
     * Returns the last path element via File.getName, or null for a null name.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Gives the suffix for each export format, matching the export call chosen in buildResult; an
     * unlisted format gives an empty suffix.
     */
    private String getFileSuffix(int format) {
        String fs = "";
        switch (format) {
            case 0:
                fs = ".pdf";
                break;
            case 6:
                fs = ".ps";
                break;
            case 1:
                fs = ".html";
                break;
            case 2:
                fs = ".xls";
                break;
            case 3:
                fs = ".txt";
                break;
            case 4:
                fs = ".rtf";
                break;
            case 5:
                fs = ".xml";
                break;
        }
        return fs;
    }

    /**
     * Creates the zip temp folder next to outputPath if it is absent and returns the same file
     * name inside it, so ".../temp/sales.html" becomes ".../temp/zipTempFolder/sales.html".
     */
    private String createZipTempPath(String outputPath) {
        String fileName = FileUtil.getFileName(outputPath);
        String path = FileUtil.getFilePath(outputPath);
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        String folderName = path + ZIP_TMP_FOLDER;
        File folder = new File(folderName);
        folder.mkdir();
        String zipTempPath = folderName + File.separator + fileName;
        return zipTempPath;
    }

    /**
     * Collects the throwables reported by one engine; errors and errorTypes grow together, so
     * index i of each describes the same error.
     */
    class WEngineErrorListenerImpl implements EngineErrorListener {

        private List errors = null;
        private List errorTypes = null;

        public WEngineErrorListenerImpl() {
            this.errors = new ArrayList();
            this.errorTypes = new ArrayList();
        }

        public void noteError(Thread th, Throwable e, int errorType, String message) {
            // Null throwables are ignored, so a report that carries only a message records nothing
            // and does not fail the export.
            if (e != null) {
                this.errors.add(e);
                this.errorTypes.add(new Integer(errorType));
            }
        }

        public void notifyReceiver(EngineErrorListener errorListener) {
        }

        public void ThreadException(Thread th, Throwable e) {
            if (e != null) {
                this.errors.add(e);
                // Thread exceptions are recorded with type -1, which sets them apart from errors
                // reported through noteError.
                this.errorTypes.add(new Integer(-1));
            }
        }

        /**
         * Returns the live list, not a copy, so later clearErrors calls also empty what the caller
         * holds.
         */
        public synchronized List getAllErrors() {
            return this.errors;
        }

        public synchronized List getAllErrorTypes() {
            return this.errorTypes;
        }

        public synchronized void clearErrors() {
            this.errors.clear();
            this.errorTypes.clear();
        }
    }

    /**
     * Copies the values of the component's parameter buffer into a Vector; a null buffer gives an
     * empty Vector.
     */
    private Vector getParamDescs(LCEngineImpl engineBean) {
        Vector paramDescs = new Vector();
        Map paramMap = engineBean.getParamBuf();
        if (paramMap != null) {
            for (Iterator iter = paramMap.values().iterator(); iter.hasNext();) {
                ParamDesc paramDesc = (ParamDesc) iter.next();
                paramDescs.add(paramDesc);
            }
        }
        return paramDescs;
    }
}
