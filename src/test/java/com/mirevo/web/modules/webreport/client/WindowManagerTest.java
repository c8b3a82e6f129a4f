/*
 * Starts the report client's servlet in an embedded Jetty on the shared report home and checks
 * report windows over HTTP: opening one, finding it again, closing it, letting it expire and
 * titling it in the caller's language. Each call is a GET under /webreport/ whose JSON reply names
 * the window (terminal) and the report channel behind it. The tests then reach into
 * WRPTClientContext to confirm that ending a window also closes its channel on the report server.
 */
package com.mirevo.web.modules.webreport.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.ReportHome;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jet.server.api.UserSession;
import jet.server.jrserver.JRWebServer;

/** The report windows of the web report client, through the example's servlet in Jetty on the shared report home. */
public class WindowManagerTest {

	private static ReportHome home;
	private static Server jetty;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		home = new ReportHome();
		// Port 0 lets the system pick a free port; the real one is read back from the first
		// connector to build the base URL.
		jetty = JRWebServer.createWebServer(0, 1800);
		jetty.start();
		base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/webreport/";
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
		home.stop();
	}

	private static HttpURLConnection get(String call) throws Exception {
		return (HttpURLConnection) new URL(base + call).openConnection();
	}

	/**
	 * Fails the test unless the status is 200, then parses the body as UTF-8 JSON.
	 */
	private static JSONObject ok(String call) throws Exception {
		HttpURLConnection c = get(call);
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return (JSONObject) JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void opensFindsAndExpiresAWindow() throws Exception {
		JSONObject opened = ok("open?jrd_user=alice&report=/Sales/sales.cls&catalog=/Sales/sales.cat");
		// The terminal field is the window's ID, used by every later call about this window.
		ID id = new ID((String) opened.get("terminal"));
		assertEquals("/Sales/sales.cls", opened.get("report"));
		assertEquals("text/html", opened.get("mimeType"));
		assertTrue((String) opened.get("title"), ((String) opened.get("title")).startsWith("Mirevo Web Report - Report"));

		// Asking for the same window in pdf format returns the same channel with the PDF MIME
		// type.
		JSONObject found = ok("window?jrd_user=alice&format=pdf&id=" + id);
		assertEquals(opened.get("channel"), found.get("channel"));
		assertEquals("application/pdf", found.get("mimeType"));

		// the user's session on the report server ends: the window expires and its report channel is closed
		WindowManager windows = WRPTClientContext.getWindowManager();
		ReportWindow window = windows.getWindow(id);
		// Expiring for the user's session removes the window from the manager, so getWindow
		// returns null and isExpiredId reports the expiry code.
		window.expire(new UserSession("alice"));
		assertNull(windows.getWindow(id));
		Result expired = windows.isExpiredId(id);
		assertEquals("C0080017", WRException.intToErrString(expired.getErrorCode())); // 524305: window expired
		Result info = WRPTClientContext.getWebReportService().getReportInfo(id, new ID((String) opened.get("channel")),
				new java.util.Properties());
		assertEquals("80080008", WRException.intToErrString(info.getErrorCode())); // the channel is closed
		// An expired window answers 410, while a closed or unknown one answers 404.
		assertEquals(410, get("window?jrd_user=alice&id=" + id).getResponseCode());
	}

	@Test
	public void closingAWindowClosesItAndItsChannelThroughTheWebreportModule() throws Exception {
		JSONObject opened = ok("open?jrd_user=alice&report=/Sales/sales.cls&catalog=/Sales/sales.cat");
		String id = (String) opened.get("terminal");
		assertEquals(id, ok("close?jrd_user=alice&id=" + id).get("closed"));
		assertEquals(404, get("window?jrd_user=alice&id=" + id).getResponseCode());
		Result info = WRPTClientContext.getWebReportService().getReportInfo(new ID(id),
				new ID((String) opened.get("channel")), new java.util.Properties());
		assertEquals("80080008", WRException.intToErrString(info.getErrorCode()));
	}

	@Test
	public void aWindowsTitleIsInTheRequestsLanguage() throws Exception {
		// A German language file with report_value makes the window title use "Bericht" in place
		// of "Report".
		home.write("resources/server/languages/dhtml_de.properties", "report_value=Bericht\n");
		String id = (String) ok("open?jrd_user=alice&report=/Sales/sales.cls&catalog=/Sales/sales.cat").get("terminal");
		HttpURLConnection c = get("window?jrd_user=alice&id=" + id);
		// Must be set before getInputStream sends the request, or the header is not part of it.
		c.setRequestProperty("Accept-Language", "de-DE");
		try (InputStream in = c.getInputStream()) {
			String title = (String) ((JSONObject) JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))).get("title");
			assertTrue(title, title.startsWith("Mirevo Web Report - Bericht"));
		}
	}

	@Test
	public void anUnknownWindowIsAnError() throws Exception {
		assertEquals(404, get("window?jrd_user=alice&id=nosuch").getResponseCode());
		// Without jrd_user the call gets 401, even though the same unknown ID with a user gets
		// 404.
		assertEquals(401, get("window?id=nosuch").getResponseCode());
	}
}
