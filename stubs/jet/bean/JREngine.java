// Stand-in for the report engine bean: it takes a report set with its catalog, data sources and run settings,
// "runs" it (hands out its communicator) and exports it: the file the export info names gets one JSON text with
// the format, report, view, user, style group, the format's settings and the report set's tree (jet.jetc.
// ReportLoader's JSON of the exported report, or of the whole set when no report is named).
package jet.bean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.util.json.JSONObject;

import jet.controls.JetObject;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataservice.api.JDataService;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.jetc.ReportLoader;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DashboardEnv;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;

public class JREngine {

	private final String uid;
	private final String key;
	private JetUUniverse universe;
	private JetRptReportSet reportSet;
	private CatalogKey catalogKey;
	private JDataService dataService;
	private String userName;
	private String styleGroup;
	private RuntimeInfo runtimeInfo;
	private Vector paramDescs;
	private DashboardEnv dashboardEnv;
	private boolean dhtml;
	private boolean dhtmlInteract;
	private ConnectionInfoProvider connectionInfoProvider;
	/** Each data source's data: a Connection, a ResultSet, a query runner, or its url, user and driver. */
	private final Map<String, Object> dataSources = new LinkedHashMap<>();
	private final List<EngineErrorListener> listeners = new ArrayList<>();
	private Communicator communicator;

	/** @param uid the licence user, gp its key (none: both empty), key the engine key */
	public JREngine(String uid, String gp, String key) {
		this.uid = uid;
		this.key = key;
	}

	public void setUnvAndRptSet(JetUUniverse universe, JetRptReportSet reportSet) {
		this.universe = universe;
		this.reportSet = reportSet;
	}

	public void setReportSet(JetRptReportSet reportSet) {
		this.reportSet = reportSet;
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setDataService(CatalogKey catalogKey, JetUUniverse universe, JDataService dataService) {
		this.catalogKey = catalogKey;
		this.universe = universe;
		this.dataService = dataService;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}

	public void setRuntimeInfo(RuntimeInfo runtimeInfo) {
		this.runtimeInfo = runtimeInfo;
	}

	public void setParamDescs(Vector paramDescs) {
		this.paramDescs = paramDescs;
	}

	public void setDashboardEnv(DashboardEnv env) {
		this.dashboardEnv = env;
	}

	public void setDHTML(boolean dhtml) {
		this.dhtml = dhtml;
	}

	public void setDhtmlInteract(boolean dhtmlInteract) {
		this.dhtmlInteract = dhtmlInteract;
	}

	public void setConnectionInfoProvider(ConnectionInfoProvider provider) {
		this.connectionInfoProvider = provider;
	}

	public void setConnection(String dataSource, Connection connection) {
		dataSources.put(dataSource, connection);
	}

	public void setConnection(String dataSource, String url, String user, String driver, boolean fetchSupportInfo) {
		dataSources.put(dataSource, new String[] { url, user, driver });
	}

	public void setUserResultSet(String dataSource, ResultSet rs, MappingNameBindInfo[] binds) {
		dataSources.put(dataSource, rs);
	}

	public void setExternalQueryRunner(String dataSource, JRExternalQueryRunner runner) {
		dataSources.put(dataSource, runner);
	}

	/** @return the data a data source was given (see dataSources), null for the catalog's own connection. */
	public Object getDataSource(String dataSource) {
		return dataSources.get(dataSource);
	}

	public void addEngineListener(EngineErrorListener listener) {
		listeners.add(listener);
	}

	/** Runs the report set: its communicator is handed out from now on. */
	public void runReport(boolean wait) {
		if (reportSet == null)
			throw new IllegalStateException("No report set to run");
		communicator = new EngineCommunicator(this);
	}

	public Communicator getCommunicator() {
		if (communicator == null)
			throw new IllegalStateException("The report has not been run");
		return communicator;
	}

	/** Ends the engine: it lets its report set, data and listeners go. */
	public void exit() {
		communicator = null;
		dataSources.clear();
		listeners.clear();
		reportSet = null;
	}

	public boolean exportToPDF(ExportInfo info, PDFParameter p) throws IOException {
		return export("pdf", info, p);
	}

	public boolean exportToHtml(ExportInfo info, HtmlParameter p) throws IOException {
		return export("html", info, p);
	}

	public boolean exportToXls(ExportInfo info, ExcelParameter p) throws IOException {
		return export("excel", info, p);
	}

	public boolean exportToText(ExportInfo info, TextParameter p) throws IOException {
		return export("text", info, p);
	}

	public boolean exportToRtf(ExportInfo info, RtfParameter p) throws IOException {
		return export("rtf", info, p);
	}

	public boolean exportToXML(ExportInfo info, XmlParameter p) throws IOException {
		return export("xml", info, p);
	}

	public boolean exportToPS(ExportInfo info, PSParameter p) throws IOException {
		return export("ps", info, p);
	}

	/**
	 * This stub writes the same JSON text for every format. The engine writes a file in the format
	 * itself, such as a PDF from exportToPDF.
	 */
	private boolean export(String format, ExportInfo info, ExportParameter p) throws IOException {
		getCommunicator();
		write(new File(info.getFileName()), format, info.getReportName(), info.getViewName(), p);
		return true;
	}

	/**
	 * Prints the report: the printer given, else the one named (else the default one); the job gets the report's
	 * export (the JSON text of export) as plain text, under the job name. Method, gray scale, page format and the
	 * print parameters are kept as the export's settings.
	 */
	public void printReport(ExportInfo info, javax.print.PrintService printer, boolean grayScale,
			java.awt.print.PageFormat format, boolean landscape, jet.export.print.JReportPrintListener listener,
			int method, String jobName, Vector params, String printerName)
			throws jet.export.print.NoSuchPrintAttributeException {
		javax.print.PrintService service = printer;
		if (service == null) {
			for (javax.print.PrintService s : javax.print.PrintServiceLookup.lookupPrintServices(null, null))
				if (s.getName().equals(printerName))
					service = s;
			if (service == null && (printerName == null || printerName.length() == 0))
				service = javax.print.PrintServiceLookup.lookupDefaultPrintService();
		}
		if (service == null)
			throw new jet.export.print.NoSuchPrintAttributeException("no printer " + printerName);
		if (listener != null)
			listener.printStart();
		getCommunicator();
		String settings = "method=" + method + " grayScale=" + grayScale + " landscape=" + landscape + " params="
				+ params;
		// In this stub the printer gets the export's JSON text rather than the report's rendered
		// pages as the engine sends them.
		byte[] text = toJSON("print", info.getReportName(), info.getViewName(), null).put("settings", settings)
				.toString(1).getBytes(StandardCharsets.UTF_8);
		javax.print.attribute.HashPrintRequestAttributeSet attributes = new javax.print.attribute.HashPrintRequestAttributeSet();
		if (jobName != null)
			attributes.add(new javax.print.attribute.standard.JobName(jobName, null));
		try {
			service.createPrintJob().print(new javax.print.SimpleDoc(text,
					javax.print.DocFlavor.BYTE_ARRAY.AUTOSENSE, null), attributes);
		} catch (javax.print.PrintException e) {
			throw new jet.export.print.NoSuchPrintAttributeException(e.getMessage());
		} finally {
			if (listener != null)
				listener.printEnd();
		}
	}

	/** @return the JSON of an export of a report (all the set's if null) in a format. */
	JSONObject toJSON(String format, String report, String view, ExportParameter p) {
		JSONObject json = new JSONObject();
		json.put("format", format);
		json.put("report", report);
		json.put("view", view);
		json.put("user", userName);
		json.put("styleGroup", styleGroup);
		json.put("settings", p == null ? "" : p.toString());
		JetRptReport rpt = report == null ? null : reportSet.getReport(report);
		json.put("tree", ReportLoader.toJSON(rpt != null ? (JetObject) rpt : reportSet));
		return json;
	}

	void write(File file, String format, String report, String view, ExportParameter p) throws IOException {
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Files.write(file.toPath(), toJSON(format, report, view, p).toString(1).getBytes(StandardCharsets.UTF_8));
	}

	public String toString() {
		return "JREngine[" + key + (reportSet == null ? "" : " " + reportSet.getInstName()) + "]";
	}
}
