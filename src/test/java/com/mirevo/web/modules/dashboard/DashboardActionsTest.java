/*
 * Drives the dashboard module's actions end to end through the shared ReportHome: each action goes
 * in as a text line of module, action name and jrd_ parameters, and home.ok returns the JSON
 * reply. Most tests start from dashboardWithGadget, which turns Table1 of sales.cls into a library
 * component, creates a dashboard, runs it in the component module and opens the component as
 * gadget g1. The dsbid it returns is passed to every later action on that dashboard. Other tests
 * check three things: closing a dashboard closes the web report channel registered on it; a
 * channel opened on its own against the same catalog survives; unknown dashboards or gadgets are
 * refused.
 */
package com.mirevo.web.modules.dashboard;

import static org.junit.Assert.*;

import com.mirevo.web.modules.ReportHome;
import com.mirevo.web.util.json.JSONObject;

import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.WebReportLines;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dashboard module's jobs through WebOSServiceImpl.doAction, on the shared report home. */
public class DashboardActionsTest {

	/**
	 * One report home for the whole class, so files written and dashboards left open by one test
	 * are still there for the others.
	 */
	static ReportHome home;

	@BeforeClass
	public static void start() throws Exception {
		// Built once before any test; every dashboard and web report request in this class goes
		// through it.
		home = new ReportHome();
	}

	@AfterClass
	public static void stop() {
		// Stopped once after the last test, not after each one.
		home.stop();
	}

	/** A gadget showing a library component: its module names the .lc resource. */
	static String gadget(String lcres) {
		// lcres is spliced in as raw JSON, not as a quoted string, so callers pass a whole object;
		// gadget("{\"name\":\"x\"}") gives params {"jrd_lcres":{"name":"x"}}.
		return "{\"id\":\"g1\",\"name\":\"Orders\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcres\":" + lcres + "}}}";
	}

	/** Creates a dashboard and opens Table1 of sales.cls in it as gadget g1 (through the component module). */
	static String dashboardWithGadget() throws Exception {
		// The path after "!" picks Sheet1/Table1 inside sales.cls; the converted component's
		// resource name comes back under "name" and is put into the gadget below.
		String lc = (String) home.ok("resource ConvertLCAction jrd_path=/Sales/sales.cls!/Sheet1/Table1").get("name");
		String dsbid = (String) home.ok("dashboard CreateDashboardAction").get("dsbid");
		// In every test here the component module runs the dashboard before any gadget is opened
		// in it.
		home.ok("component RunDashboardAction jrd_dsbid=" + dsbid);
		// The gadget is placed in the body panel under id g1 and declares sales.cat as the catalog
		// it depends on.
		JSONObject opened = home.ok("component OpenReportAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=body jrd_gadget="
				+ gadget("{\"name\":\"" + lc + "\",\"real\":true,\"type\":50,\"dependence\":{\"catalog\":\"/Sales/sales.cat\"}}"));
		// The whole reply is the failure message, so a wrong reply shows what was returned.
		assertTrue(opened.toString(), opened.toString().contains("\"InstanceName\":\"Sales\""));
		return dsbid;
	}

	@Test
	public void gadgetsGoIntoTheDashboardsPanels() throws Exception {
		String dsbid = dashboardWithGadget();
		// A slider with id s1 goes into the header panel; its definition names only the bean class
		// in objType.
		JSONObject slider = home.ok("dashboard InsertSliderAction jrd_dsbid=" + dsbid + " jrd_dest=header jrd_objdef="
				+ "{\"id\":\"s1\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcdef\":{\"objType\":\"com.mirevo.web.beans.SliderDef\"}}}}");
		assertEquals("s1", slider.get("id"));
		home.ok("dashboard SetActiveDSBAction jrd_dsbid=" + dsbid);
		String dsb = home.ok("dashboard GetDashboardAction jrd_dsbid=" + dsbid).toString();
		// Two children lists must appear: ["g1"] for the body panel filled by dashboardWithGadget,
		// and ["s1"] for the header.
		assertTrue(dsb, dsb.contains("\"children\":[\"g1\"]") && dsb.contains("\"children\":[\"s1\"]"));
		assertTrue(home.ok("dashboard GetAllDashboardIDsAction").toString().contains(dsbid));
	}

	@Test
	public void aSavedDashboardOpensAgainWithItsComponent() throws Exception {
		String dsbid = dashboardWithGadget();
		// Saves gadget g1 of this dashboard as /Sales/orders.lc; "attached" tells the action which
		// dashboard and gadget to take it from.
		home.ok("resource SaveResourceAction jrd_savedef={\"folder\":\"/Sales\",\"name\":\"orders.lc\",\"attached\":"
				+ "{\"jrd_dsbid\":\"" + dsbid + "\",\"jrd_lcid\":\"g1\"}}");
		// The saved dashboard refers to the component by the resource just saved, not by the name
		// ConvertLCAction produced.
		home.ok("dashboard SaveDashboardAction jrd_dsbid=" + dsbid + " jrd_savedef={\"folder\":\"/Sales\",\"name\":\"board.dsh\"}"
				+ " jrd_dsbdef={\"name\":\"Board\",\"res\":{\"name\":\"/Sales/board.dsh\",\"type\":41},\"children\":[\"body\"],"
				+ "\"body\":{\"id\":\"body\",\"children\":[\"g1\"],\"g1\":" + gadget("{\"name\":\"/Sales/orders.lc\",\"type\":50}") + "}}");
		home.ok("dashboard SaveDSBAppAction");
		home.ok("dashboard CloseAllDashboardsAction");
		// After closing all, no dashboard id is left open.
		assertEquals("{\"ids\":[]}", home.ok("dashboard GetAllDashboardIDsAction").toString());

		// The last session still names the saved dashboard, though nothing is open any more.
		assertTrue(home.ok("dashboard GetLastSessionAction").toString().contains("\"name\":\"/Sales/board.dsh\""));
		String again = (String) home.ok("dashboard OpenDashboardAction jrd_dsbres={\"name\":\"/Sales/board.dsh\",\"type\":40}")
				.get("dsbid");
		home.ok("component RunDashboardAction jrd_dsbid=" + again);
		// No jrd_gadget is sent here: the gadget must come from the saved definition, and the
		// reply carries "wrpt".
		assertTrue(home.ok("component OpenReportAction jrd_dsbid=" + again + " jrd_lcid=g1 jrd_comp=body").containsKey("wrpt"));
		String dsb = home.ok("dashboard GetDashboardAction jrd_dsbid=" + again).toString();
		assertTrue(dsb, dsb.contains("\"name\":\"board\"") && dsb.contains("\"name\":\"/Sales/orders.lc\""));
		// Closed so this dashboard stays out of later tests' id lists.
		home.ok("dashboard CloseDashboardAction jrd_dsbid=" + again);
	}

	@Test
	public void closingADashboardOrAllClosesTheWebReportChannelUpdateURLKeptOnIt() throws Exception {
		// Opens a report the way the web tier does, outside the dashboard module, to get a window
		// and a channel.
		WebReportLines lines = new WebReportLines(home.server, home.user);
		JSONObject opened = new JSONObject(lines.request(JRRptServer.split(
				"webreport-service openReport report=/Sales/sales.cls catalog=/Sales/sales.cat")));
		String dsbid = (String) home.ok("dashboard CreateDashboardAction").get("dsbid");
		// Registers that window and channel on the dashboard, so closing it reaches the channel.
		home.ok("dashboard UpdateURLDashboardAction jrd_dsbid=" + dsbid + " jrd_window=" + opened.get("window")
				+ " jrd_channel=" + opened.get("channel"));
		home.ok("dashboard CloseDashboardAction jrd_dsbid=" + dsbid);
		String data = lines.request(JRRptServer.split("webreport-service getTableData channel=" + opened.get("channel")
				+ " name=Table1"));
		// A channel closed with its dashboard answers with the same error code a closed channel
		// gives in WebReportServiceTest.
		assertTrue(data, data.contains("\"error\":\"80080008\""));

		// closing all dashboards closes theirs too
		opened = new JSONObject(lines.request(JRRptServer.split(
				"webreport-service openReport report=/Sales/sales.cls catalog=/Sales/sales.cat")));
		dsbid = (String) home.ok("dashboard CreateDashboardAction").get("dsbid");
		home.ok("dashboard UpdateURLDashboardAction jrd_dsbid=" + dsbid + " jrd_window=" + opened.get("window")
				+ " jrd_channel=" + opened.get("channel"));
		// Same check through CloseAllDashboardsAction instead of closing one dashboard.
		home.ok("dashboard CloseAllDashboardsAction");
		data = lines.request(JRRptServer.split("webreport-service getTableData channel=" + opened.get("channel") + " name=Table1"));
		assertTrue(data, data.contains("\"error\":\"80080008\""));
	}

	@Test
	public void aChannelOnTheCatalogOfAClosedDashboardKeepsItsRows() throws Exception {
		WebReportLines lines = new WebReportLines(home.server, home.user);
		String ch = (String) new JSONObject(lines.request(JRRptServer.split(
				"webreport-service openReport report=/Sales/sales.cls catalog=/Sales/sales.cat"))).get("channel");
		// The gadget of dashboardWithGadget uses the same sales.cat; closing its dashboard must
		// leave ch, which was never registered on it, open.
		home.ok("dashboard CloseDashboardAction jrd_dsbid=" + dashboardWithGadget()); // its gadget on the same catalog
		String data = lines.request(JRRptServer.split("webreport-service getTableData channel=" + ch + " name=Table1"));
		// Rows still come back from ch, with no error.
		assertTrue(data, data.contains("Pen") && !data.contains("error"));
	}

	@Test
	public void theTreesListDashboardsComponentsAndReports() throws Exception {
		// home.write paths start at the home folder, so public/Boards is what the actions address
		// as /Boards.
		home.write("public/Boards/b.dsh", "{}");
		home.write("public/Boards/c.lc", "{}");
		assertTrue(home.ok("dashboard GetDashTreeAction jrd_path=/Boards").toString().contains("\"iname\":\"/Boards/b.dsh\""));
		assertTrue(home.ok("dashboard GetCompTreeAction jrd_path=/Boards").toString().contains("\"iname\":\"/Boards/c.lc\""));
		// A recursive report tree from the root lists sales.cls and leaves the dashboard file out.
		String rpt = home.ok("dashboard GetRptTreeAction jrd_path=/ jrd_recursive=true jrd_treetype=3").toString();
		assertTrue(rpt, rpt.contains("\"iname\":\"/Sales/sales.cls\"") && !rpt.contains("b.dsh"));
		// Only checked to succeed.
		home.ok("dashboard GetGlobalAliasTableAction");
	}

	@Test
	public void aDashboardNotOpenOrAGadgetNotInItIsAnError() throws Exception {
		// home.request returns the reply without asserting, so a refusal can be tested with isOK.
		assertFalse(home.request("dashboard GetDashboardAction jrd_dsbid=nosuch").isOK());
		assertFalse(home.request("dashboard SynDashboardAction jrd_dsbid=nosuch jrd_dsbdef={\"name\":\"x\"}").isOK());
		String dsbid = (String) home.ok("dashboard CreateDashboardAction").get("dsbid");
		home.ok("component RunDashboardAction jrd_dsbid=" + dsbid);
		// The dashboard exists and runs, but it has no gadget nosuch.
		assertFalse(home.request("component OpenReportAction jrd_dsbid=" + dsbid + " jrd_lcid=nosuch jrd_comp=body").isOK());
	}
}
