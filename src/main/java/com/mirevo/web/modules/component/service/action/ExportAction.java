/*
 * Runs one export of a dashboard gadget's report to a file and returns the file's target and name.
 * _doAction parses the export definition and builds the output path with buildExportPath. HTML
 * exports with target 1 are first written into a zipTempFolder subfolder. It then builds a
 * separate engine over a copy of the report set with createEngine, runs the report, and writes the
 * chosen format with exportReport. An inner listener collects engine errors during the run, and
 * any collected error or a false export result turns the call into a JENG_EXPORT error. For HTML
 * with target 1, buildZipFile then zips the temp folder and deletes its files.
 */
package com.mirevo.web.modules.component.service.action;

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
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.DataTools;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.intf.jrs.ExResourceManager;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class ExportAction extends ReportAction {

	/**
	 * Name of the subfolder that buildZipTempPath creates next to the export path, and that
	 * buildZipFile looks for to find the folder above it.
	 */
	public static final String ZIP_TMP_FOLDER = "zipTempFolder";

	/**
	 * Steps run in a fixed order: parse the definition, build the path, create the engine, set
	 * parameters, style and precision, run the report, export, then check errors. Each failure
	 * returns an ActionResultImpl that wraps a WRException rather than throwing.
	 */
	protected ActionResult _doAction(ActionParameter param) {
		// The export definition may arrive as a JSONObject, as a JSON string, or as an ExportDef
		// already built. Any other type fails the cast below with a ClassCastException, which is
		// not caught here.
		Object objParam = param.getParameter("jrd_objdef");
		if (objParam == null) {
			return new ActionResultImpl(new WRException(ErrorCodes.DHTM_PARAMS, "jrd_objdefis null."));
		}

		ExportDef exportDef = null;
		try {
			if (objParam instanceof JSONObject) {
				exportDef = ExportDef.parse((JSONObject) objParam);
			}else if (objParam instanceof String) {
				exportDef = ExportDef.parse((String) objParam);
			}else {
				exportDef = (ExportDef) objParam;
			}
		} catch (JSONException e1) {
			WRException wre = new WRException(ErrorCodes.JSON_PARSE, e1);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}

		String dashId = (String) param.getParameter("jrd_dsbid");
		String gadgetId = (String) param.getParameter("jrd_lcid");

		LCEngineImpl lce = getLCEngine(dashId, gadgetId);
		ServiceContext sc = lce.getServiceContext();
		String procId = proc.getName();

		// 目前只支持 1.导出到文件 2.导出到用户归档区
		String exportInfo = buildExportPath(exportDef, procId, dashId, sc);
		// Only HTML (format 1) sent to target 1 is redirected into the zip temp folder, because
		// that export is packed into a zip after it runs.
		if(exportDef.getFormat()==FormatTypes.HTML.intType() && exportDef.getTarget()==1){
			exportInfo =buildZipTempPath(exportInfo);
		}

		StructureJetEngine jetEngine = lce.getJetEngine();
		WebReport wr = lce.getWebReport();
		// Runs on the dashboard's live engine before its report set is cloned below.
		jetEngine.saveBrowseInfo(true, true, true);
		// The export works on this clone. After the export, clearMem is called on the clone, not
		// on the report set the dashboard holds.
		JetRptReportSet rptSet = TemplateKit.cloneJetRptReportSet(wr.getJetRptSet());
		// create a new JetEngine
		long start = System.currentTimeMillis();
		StringBuilder str = new StringBuilder();
		Logger.logT(str.append("B-*-NewEngineBean")
			.append(" proc=").append(procId)
			.append(" dash=").append(dashId)
			.append(" gadget=").append(gadgetId)
		);

		JREngine newEngineBean = null;
		try {
			newEngineBean = createEngine(wr.getCatalog(), rptSet, lce.getDynamicQueryInfoProvider());
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		// Copies every parameter description from the gadget's parameter engine into the new
		// engine, so the export uses the same parameter definitions. Nothing is set when the map
		// is null or empty.
		Map paramDescs = lce.getParameterEngine().getAllParamDescs();
		if (paramDescs != null && paramDescs.size() > 0) {
			newEngineBean.setParamDescs(new Vector(paramDescs.values()));
		}


		str.delete(0, str.length());
		Logger.logT(str.append("A-*-NewEngineBean")
			.append(" proc=").append(procId)
			.append(" dash=").append(dashId)
			.append(" gadget=").append(gadgetId)
			.append(" engine=").append(newEngineBean)
			.append(" cost=").append(System.currentTimeMillis() - start)
		);
		RuntimeInfo exportRuntimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		exportRuntimeInfo.setHighPrecision(isHighPrecision(exportDef.getFormat(), sc));

		String styleGroup = exportDef.getStyleGroup();
		// A blank or "NONE" style group is not set on the engine. Any other value gets the "<CSS>"
		// suffix, so "blue" becomes "blue<CSS>".
		if (styleGroup != null && styleGroup.trim().length() > 0) {
			if (!"NONE".equalsIgnoreCase(styleGroup)) {
				styleGroup += "<CSS>";
				newEngineBean.setStyleGroup(styleGroup);
			}
		}
		// The runtime info always receives the style group, whether it is null, "NONE" or already
		// suffixed.
		exportRuntimeInfo.setExportStyleGroup(styleGroup);
		newEngineBean.setRuntimeInfo(exportRuntimeInfo);

		// The listener must be added before runReport so that errors raised while the report runs
		// are captured.
		WEngineErrorListenerImpl engineErrorListener = new WEngineErrorListenerImpl();
		newEngineBean.addEngineListener(engineErrorListener);

		long reportStart = System.currentTimeMillis();
		str.delete(0, str.length());
		Logger.logT(str.append("B-*-EngineBeanRunReport")
			.append(" proc=").append(procId)
			.append(" dash=").append(dashId)
			.append(" gadget=").append(gadgetId)
			.append(" engine=").append(newEngineBean)
		);

		newEngineBean.runReport(false);
		str.delete(0, str.length());
		Logger.logT(str.append("A-*-EngineBeanRunReport")
			.append(" proc=").append(procId)
			.append(" dash=").append(dashId)
			.append(" gadget=").append(gadgetId)
			.append(" engine=").append(newEngineBean)
			.append(" cost=").append(System.currentTimeMillis() - reportStart)
		);

		// export the report to the requested format
		long resultStart = System.currentTimeMillis();
		str.delete(0, str.length());
		Logger.logT(str.append("B-*-EngineBeanExportResult")
			.append(" proc=").append(procId)
			.append(" dash=").append(dashId)
			.append(" gadget=").append(gadgetId)
			.append(" engine=").append(newEngineBean)
		);
		boolean done = false; // is export done
		// The report name and view come from the cloned report set's current report. The file name
		// is the full path built above.
		ExportInfo exportInfoBean = createExportInfo(exportInfo, rptSet.getCurReportId(), rptSet.getCurReport().getCurViewName());
		try {
			done = exportReport(newEngineBean, exportInfoBean, exportDef);
		} catch (WRException e) {
			Logger.logE(e);
			return new ActionResultImpl(e);
		} finally {
			newEngineBean.exit();
			rptSet.clearMem();
			str.delete(0, str.length());
			Logger.logT(str.append("A-*-EngineBeanExportResult")
				.append(" proc=").append(procId)
				.append(" dash=").append(dashId)
				.append(" gadget=").append(gadgetId)
				.append(" engine=").append(newEngineBean)
				.append(" cost=").append(System.currentTimeMillis() - resultStart)
			);
		}

		com.mirevo.web.ResultObject resultVal = null;
		List errorList = engineErrorListener.getAllErrors();
		ActionResultImpl result = null;
		// Even when the engine reports success, any recorded error fails the result. Only the
		// first recorded throwable is used as the cause.
		if (!done || (errorList != null && errorList.size() > 0)) {
			WRException wre;
			if (errorList != null && errorList.size() > 0) {
				Throwable t = (Throwable) errorList.get(0);
				wre = new WRException(ErrorCodes.JENG_EXPORT, t);
			} else {
				wre = new WRException(ErrorCodes.JENG_EXPORT);
			}
			
			Logger.logE(wre);
			result = new ActionResultImpl(wre);
		} else {
			result = new ActionResultImpl();
			String fileName = FileUtil.getFileName(exportInfo);
			// 导出多个html文件时，返回第一个文件的文件名
			if(ExportKit.isMultiHtmlFiles(exportDef)){
				fileName = fileName.replaceFirst("\\.html", "_1\\.html");
			}
			// For the zipped HTML case, the returned name becomes the zip's name. If zipping
			// fails, the result is replaced with the error, and the FileDef below is still
			// attached to it.
			if(exportDef.getFormat()==FormatTypes.HTML.intType() && exportDef.getTarget()==1){
				try {
					fileName = FileUtil.getFileName(buildZipFile(exportInfo));
				} catch (WRException e) {
					Logger.logE(e);
					result = new ActionResultImpl(e);
				}
			}
			resultVal = new FileDef(exportDef.getTarget(), fileName);
			result.setResultObject(resultVal);
		}

		return result;
	}

	/**
	 * The path is the temp folder plus a file name. If the name is blank, a unique id plus the
	 * format suffix is used. A name with no dot gets the suffix, so "report" with format 0 becomes
	 * "report.pdf". A name containing any dot is kept as is, so "q1.data" stays unchanged.
	 */
	private String buildExportPath(ExportDef exportDef, String procId, String dashId, ServiceContext sc) {
		String fileName = toFileName(exportDef.getFileName());
		int format = exportDef.getFormat();

		String tempFolder = null;
		int targetType = exportDef.getTarget();
		// Target 2 writes into the current user's archive folder, resolved through the server's
		// resource manager. Every other target writes to the temp folder for this process and
		// dashboard.
		if (targetType == 2) {
			String userId = env.getUserInfo().getUserID();
			ExResourceManager erm = (ExResourceManager) sc.getJRRptServer().getResourceManager();
			String archivePath = erm.getArchivePath(userId);
			tempFolder = erm.getLocalPath(archivePath) + File.separator;
		} else {
			tempFolder = ResourceKit.getDTempPath(procId, dashId) + File.separator;
		}

		String suffix = getFileSuffix(format);
		StringBuilder path = new StringBuilder(tempFolder);
		if (fileName == null || fileName.trim().length() == 0) {
			path.append(Tools.getUniqueID().toString());
			path.append(suffix);
		} else {
			path.append(fileName);
			if (fileName.indexOf(".") == -1) {
				path.append(suffix);
			}
		}

		return path.toString();
	}

	/**
	 * 返回文件名中不含目录的部分
	 */
	private static String toFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Keeps only the last path element, so "../a/b.pdf" becomes "b.pdf". A bare "." or ".."
		// becomes "", which buildExportPath then treats as blank. Null stays null.
		String name = new File(fileName).getName();
		if (".".equals(name) || "..".equals(name)) {
			return "";
		}
		return name;
	}

	/**
	 * 返回导出文件后缀
	 */
	private String getFileSuffix(int exportType) {
		// Maps format codes 0 to 6 to their extensions. Any other code yields an empty suffix, so
		// the file gets no extension.
		String suffix = "";
		switch (exportType) {
			case 0:
				suffix = ".pdf";
				break;
			case 1:
				suffix = ".html";
				break;
			case 2:
				suffix = ".xls";
				break;
			case 3:
				suffix = ".txt";
				break;
			case 4:
				suffix = ".rtf";
				break;
			case 5:
				suffix = ".xml";
				break;
			case 6:
				suffix = ".ps";
				break;
			default:
				suffix = "";
		}

		return suffix;
	}
	
	/**
	 * Inserts the zipTempFolder subfolder before the file name, so "/tmp/x/rep.html" becomes
	 * "/tmp/x/zipTempFolder/rep.html", assuming FileUtil.getFilePath returns the folder part. The
	 * mkdir result is ignored, and only that one level is created.
	 */
	private String buildZipTempPath(String exportInfo){
		String fileName = FileUtil.getFileName(exportInfo);
		String tempFolder = FileUtil.getFilePath(exportInfo);
		if(!tempFolder.endsWith(File.separator)){
			tempFolder = tempFolder + File.separator;
		}
		
		tempFolder += ZIP_TMP_FOLDER;
		
		File cacheFolder = new File(tempFolder);
        cacheFolder.mkdir();
        
        return tempFolder + File.separator + fileName;
	}

	/**
	 * add all datasources(including user define datasources and ODBC data sources)
	 * of dashboard(or report) to JetEngineBean class according to their datasource info
	 */
	private JREngine createEngine(JetUUniverse unv, JetRptReportSet rptSet, IDynamicQueryInfoProvider dynamicQueryInfoProvider) throws WRException{
		
		// For each dataset, the provider is asked for query info by data source name. Query types
		// 1 to 6 choose how the new engine gets that source's data. A null info or any other type
		// leaves the source unset.
		JREngine newEngineBean  = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER");

		DataSet[] dataSetArr = rptSet.getAllDataSet();
		for (DataSet dataSet : dataSetArr) {
			String dataSourceId = dataSet.getDataSourceName();

			// 使用指定的dynamicQueryInfo
			IDynamicQueryInfo dynamicQueryInfo = dynamicQueryInfoProvider.getDynamicQueryInfo(dataSourceId);
			
			if(dynamicQueryInfo != null){
				switch (dynamicQueryInfo.getQueryType()) {
				case 1: {
					newEngineBean.setUserResultSet(dataSourceId, dynamicQueryInfo.getResultSet(), dynamicQueryInfo.getBindInfo());
					break;
				}
				case 2: {
					newEngineBean.setExternalQueryRunner(dataSourceId, dynamicQueryInfo.getExternalQueryRunner());
					break;
				}
				case 3: {
					newEngineBean.setConnection(dataSourceId, dynamicQueryInfo.getConnection());
					break;
				}
				case 4: {
					newEngineBean.setConnection(dataSourceId, dynamicQueryInfo.getUrl(),
							dynamicQueryInfo.getUserId(), dynamicQueryInfo.getJdbcDriver(), dynamicQueryInfo.isFetchSupportInfo());
					break;
				}
				case 5: {
					newEngineBean.setConnectionInfoProvider(dynamicQueryInfo.getConnectionInfoProvider());
					break;
				}
				case 6: {
					// Type 6 turns the provider's raw bind info into mapping bind infos against
					// its result set. DSException and SQLException become WRExceptions with
					// separate error codes.
					ResultSetProvidor provider = dynamicQueryInfo.getResultSetProvider();
					String[][] bindInfo = provider.getBindInfo();
					ResultSet rs = provider.getResultSet();
					MappingNameBindInfo[] mappingBinds;
					try {
						mappingBinds = DataTools.getMappingNameBindInfos(bindInfo, rs);
					} catch (DSException e) {
						throw new WRException(ErrorCodes.DATA_DSEXCEPTION, e);
					} catch (SQLException e) {
						throw new WRException(ErrorCodes.DATA_SQLEXCEPTION, e);
					}
					newEngineBean.setUserResultSet(dataSourceId, rs, mappingBinds);
					break;
				}
				}
			}
		}

		// The engine gets its own deep copy of the report set. The copy gets a naming system and
		// the catalog universe before afterNewTree and setUnvAndRptSet.
		JetRptReportSet clonedRptSet = (JetRptReportSet) rptSet.deepDupWithName();

		clonedRptSet.createNamingSystem();
		clonedRptSet.setUniverse(unv);

		JetRptReportSet.afterNewTree(clonedRptSet);
		newEngineBean.setUnvAndRptSet(unv, clonedRptSet);
		return newEngineBean;
	}

	/**
	 * maps the export format to its data format type and checks the configured precision
	 * 
	 * @param exportType export type
	 * @return false if the configured precision for the format is 1, otherwise true
	 */
	private boolean isHighPrecision(int exportType, ServiceContext sc) {
		// Turns the export format into a data type code for the precision mapping. Unlisted
		// formats keep the default 2, the same code as PDF. High precision is turned off only when
		// the configured precision for that code is exactly 1.
		int processDataType = 2;
		switch (exportType) {
			case 0:
				processDataType = 2;
				break;
			case 1:
				processDataType = 1;
				break;
			case 2:
				processDataType = 4;
				break;
			case 3:
				processDataType = 3;
				break;
			case 4:
				processDataType = 6;
				break;
			case 5:
				processDataType = 7;
				break;
			case 6:
				processDataType = 5;
				break;
			default:
				break;
		}
		ConfigurationPrecisionMapping mapping = sc.getJRRptServer().getAdminService().getConfigService().getConfigurationPrecisionMapping();
		boolean isHighPrecision = true;
		if(mapping.getPrecision(processDataType) == 1){
			isHighPrecision = false;
		}

		return isHighPrecision;
	}

	/**
	 * Bundles the output path with the report id and view name that the engine's export methods
	 * take.
	 */
	private ExportInfo createExportInfo(String fileName, String reportId, String viewName) {
		ExportInfo rptinfo = new ExportInfo();
		rptinfo.setFileName(fileName);
		rptinfo.setReportName(reportId);
		rptinfo.setViewName(viewName);
		return rptinfo;
	}

	/**
	 * @param bean
	 * @param info
	 * @param exportDef 导出定义
	 * @return 导出文件是否成功
	 * @throws WRException
	 */
	private boolean exportReport(JREngine bean, ExportInfo info, ExportDef exportDef) throws WRException {
		// Dispatches on the same format codes as getFileSuffix, each with parameters built by
		// ExportKit from the definition. An unknown format returns false, which _doAction reports
		// as an export error with no cause. Any exception from the engine is wrapped as
		// JENG_EXPORT.
		boolean done = false;
		try {
			int exportType = exportDef.getFormat();
			switch (exportType) {
				case 0:
					done = bean.exportToPDF(info, ExportKit.buildPDFParameter(exportDef));
					break;
				case 1:
					done = bean.exportToHtml(info, ExportKit.buildHtmlParameter(exportDef));
					break;
				case 2:
					done = bean.exportToXls(info, ExportKit.buildExcelParameter(exportDef));
					break;
				case 3:
					done = bean.exportToText(info, ExportKit.buildTextParameter(exportDef));
					break;
				case 4:
					done = bean.exportToRtf(info, ExportKit.buildRtfParameter(exportDef));
					break;
				case 5:
					done = bean.exportToXML(info, ExportKit.buildXmlParameter(exportDef));
					break;
				case 6:
					done = bean.exportToPS(info, ExportKit.buildPSParameter(exportDef));
					break;
				default:
					break;
			}
		}
		catch (Exception e) {
			throw new WRException(ErrorCodes.JENG_EXPORT, e);
		}
		
		return done;
	}
	
	/**
	 * The zip is named after the exported file without its suffix. It is placed in the folder that
	 * FileUtil.getFilePath derives from the path up to the zipTempFolder name. If that name is
	 * absent, the path up to the last separator is used instead.
	 */
	private String buildZipFile(String exportInfo) throws WRException{
		String rootPath = exportInfo;
		int index = rootPath.lastIndexOf(File.separator);
		if(rootPath.indexOf(ZIP_TMP_FOLDER)>0){
			index = rootPath.indexOf(ZIP_TMP_FOLDER);
		}
	    String fileName = FileUtil.getFileNameWithoutSuffix(exportInfo);
	    
	    // Every entry in the export file's folder goes into the zip, so any extra files that an
	    // HTML export writes alongside it are included.
	    List fileList = Arrays.asList(new File(exportInfo).getParentFile().listFiles());
	    
	    String rootFolder = FileUtil.getFilePath(rootPath.substring(0, index));
	    if(!rootFolder.endsWith(File.separator)){
	    	rootFolder = rootFolder + File.separator;
	    }
	    
	    String targetZipFile = rootFolder + fileName + ".zip";
	    
	    try {
			FileUtil.buildZipFile(targetZipFile, fileList);
		} catch (IOException e) {
			throw new WRException(ErrorCodes.FILE_IO, e);
		}
	    
	    // Once the zip is written, each zipped entry is deleted, so the temp folder's contents do
	    // not outlive the request. Deletion is skipped if zipping throws.
	    for (int i = 0; i < fileList.size(); i++) {
	    	FileUtil.deletePath(((File) fileList.get(i)).getPath());
	    }
	    

		return targetZipFile;
	}
	
    /**
     * 导出报表时在引擎中增加的错误监听器
     */
    class WEngineErrorListenerImpl implements EngineErrorListener{
        /**
         * The listener records non-null throwables in errors and their type codes in errorTypes at
         * the same index. Thread exceptions are recorded with type -1, and getAllErrors returns
         * the live list itself.
         */
        private List errors   = null;
        private List errorTypes = null;//Integer类型

        public WEngineErrorListenerImpl(){
            errors = new ArrayList();
            errorTypes = new ArrayList();
        }

        public void noteError(Thread thd, Throwable t, int type, String msg) {
            if (t != null){
                errors.add(t);
                errorTypes.add(new Integer(type));
            }
        }

        public void notifyReceiver(EngineErrorListener listener) {
            return;
        }

        public void ThreadException(Thread thd, Throwable t) {
            if (t != null){
                errors.add(t);
                errorTypes.add(new Integer(-1));
            }
        }

        public synchronized List getAllErrors(){
            return errors;
        }

        public synchronized List getAllErrorTypes(){
            return errorTypes;
        }
        
        public synchronized void clearErrors(){
            errors.clear();
            errorTypes.clear();
        }
    }
}
