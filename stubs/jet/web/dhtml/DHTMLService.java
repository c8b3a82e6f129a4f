// Stand-in for the report server's page report (DHTML) service: it holds the report set sessions and does what
// a request asks by its operate code (ExportConstant.OPERATE): 27 closes a report set's session, 1 exports a
// page - a RuntimeInfo is created on the page's result objects and ExporterExt.export() renders it.
// Pages are read from files in the stand-in's plain form (PageFile); the example host routes its lines here.
package jet.web.dhtml;

import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExporterExt;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.JDException;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLService {

	public static final int OPERATE_EXPORT = 1;
	public static final int OPERATE_CLOSE = 27;

	private static final DHTMLService INSTANCE = new DHTMLService();

	/** Open report set sessions: session id to the ids of its report sets. */
	private final Map<String, java.util.Set<String>> sessions = new ConcurrentHashMap<>();

	/**
	 * The example host's page report lines: "pagereport-export file" exports the page of a page file under the
	 * report home (and opens its report set session); "pagereport-menu file object" gives the show/hide
	 * context menu of an object of that page. Menu texts come from pagereport/messages.properties of the report
	 * home, if there is one.
	 */
	public String request(String reportHome, List<String> words) throws Exception {
		if (words.size() < 2)
			throw new JDException("A page report request is: pagereport-export file | pagereport-menu file object");
		PageFile pf = PageFile.read(Paths.get(reportHome, words.get(1)));
		if (words.get(0).equals("pagereport-export")) {
			openReportSet(pf.session, pf.rptset);
			Hashtable request = new Hashtable();
			request.put(ExportConstant.OPERATE, String.valueOf(OPERATE_EXPORT));
			request.put(ExportConstant.SESSION_ID, pf.session);
			request.put(ExportConstant.RPTSET_ID, pf.rptset);
			request.put(ExportConstant.RPT_NAME, pf.report);
			request.put("page", pf.page);
			dispatch(request);
			return request.get("html") + "\n/* CSS */\n" + request.get("css");
		}
		if (words.get(0).equals("pagereport-menu") && words.size() > 2) {
			JRObjectResult result = pf.getResult(words.get(2));
			Properties messages = new Properties();
			Path nls = Paths.get(reportHome, "pagereport", "messages.properties");
			if (Files.exists(nls))
				try (java.io.Reader r = Files.newBufferedReader(nls, StandardCharsets.UTF_8)) {
					messages.load(r);
				}
			MenuFactory factory = new MenuFactory();
			MenuItem root = factory.CreateMenu("root", "", "", "", 0);
			int count = ShowHideMenu.Create(root, pf.session, (JetRptObject) result.getTemplate(), result, factory,
					new PropertyMessageResourcesFactory(messages), pf.session, "", new DesignService(pf.report_body), "report");
			return "{\"count\":" + count + ",\"menu\":" + root.toJSONObject() + "}";
		}
		throw new JDException("Unknown page report request " + words.get(0));
	}

	public static DHTMLService getInstance() {
		return INSTANCE;
	}

	public void openReportSet(String sessionID, String rptsetID) {
		sessions.computeIfAbsent(sessionID, k -> ConcurrentHashMap.newKeySet()).add(rptsetID);
	}

	public boolean isOpen(String sessionID, String rptsetID) {
		java.util.Set<String> sets = sessions.get(sessionID);
		return sets != null && sets.contains(rptsetID);
	}

	/**
	 * Does the request. Export (1) also needs "page" (a DSPage) and gives "html" and "css" back in the request.
	 */
	public void dispatch(Hashtable request) throws JDException {
		Object op = request.get(ExportConstant.OPERATE);
		int operate;
		try {
			operate = Integer.parseInt(String.valueOf(op));
		} catch (NumberFormatException e) {
			throw new JDException("Unknown operate code " + op);
		}
		String sessionID = (String) request.get(ExportConstant.SESSION_ID);
		String rptsetID = (String) request.get(ExportConstant.RPTSET_ID);
		switch (operate) {
		case OPERATE_CLOSE:
			java.util.Set<String> sets = sessions.get(sessionID);
			if (sets == null || !sets.remove(rptsetID))
				throw new JDException("No report set " + rptsetID + " in session " + sessionID);
			if (sets.isEmpty())
				sessions.remove(sessionID);
			break;
		case OPERATE_EXPORT:
			DSPage page = (DSPage) request.get("page");
			if (page == null)
				throw new JDException("No page to export");
			ExporterExt exporter = new ExporterExt(new ExportRuntimeInfo(page, request));
			try {
				request.put("html", new String(exporter.export(), StandardCharsets.UTF_8));
				RenderBuffer css = new RenderBuffer();
				exporter.generateCSS(css);
				request.put("css", css.toString());
			} finally {
				exporter.destroy();
			}
			break;
		default:
			throw new JDException("Unknown operate code " + operate);
		}
	}
}
