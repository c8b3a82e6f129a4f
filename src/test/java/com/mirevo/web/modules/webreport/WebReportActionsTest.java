package com.mirevo.web.modules.webreport;

import static org.junit.Assert.*;

import com.mirevo.web.modules.ReportHome;
import com.mirevo.web.util.json.JSONObject;

import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.WebReportLines;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Web report actions on an opened report (jobs 6.3-6.5: insert, edit, table), through the web report service's
 * doAction as the example's "webreport-service doAction" lines call it, on the shared report home.
 */
public class WebReportActionsTest {

	static ReportHome home;
	static WebReportLines lines;

	@BeforeClass
	public static void start() throws Exception {
		home = new ReportHome();
		lines = new WebReportLines(home.server, home.user);
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	static String run(String line) throws Exception {
		return lines.request(JRRptServer.split(line));
	}

	static String open(String report) throws Exception {
		JSONObject r = new JSONObject(run("webreport-service openReport report=" + report + " catalog=/Sales/sales.cat"));
		assertNotNull(r.toString(), r.get("channel"));
		return (String) r.get("channel");
	}

	static String act(String ch, String action) throws Exception {
		return run("webreport-service doAction channel=" + ch + " action=" + action);
	}

	@Test
	public void aTableIsInsertedAndRead() throws Exception {
		String ch = open("/Sales/sales.cls");
		String r = act(ch, "InsertTableAction jrd_comp=Body1 jrd_x=10 jrd_y=200 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\","
				+ "\"details\":[{\"fields\":[{\"field\":{\"iname\":\"REGION\"}},{\"field\":{\"iname\":\"PRODUCT\"}}]}]}\"");
		assertTrue(r, r.contains("\"name\":\"Table2\"") && r.contains("\"parent\":\"Body1\""));
		String comp = run("webreport-service getComponent channel=" + ch + " name=Table2");
		assertTrue(comp, comp.contains("JetRptTableDetail") && comp.contains("\"X\":{\"v\":\"125\"}"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void anUnknownComponentIsAnError() throws Exception {
		String ch = open("/Sales/sales.cls");
		String r = act(ch, "RemoveComponentAction jrd_comp=NoSuchTable");
		assertTrue(r, r.contains("\"error\""));
		assertTrue(run("webreport-service getComponent channel=" + ch + " name=Table1").contains("Table1"));
		run("webreport-service closeReportChannel channel=" + ch);
	}
}
