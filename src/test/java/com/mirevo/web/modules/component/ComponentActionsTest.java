/*
 * Drives the component module's actions end to end through the shared ReportHome. Each test
 * creates and runs its own dashboard, turns a container of a report set into a library component,
 * and opens that component as a gadget. It then sends filter, sort, parameter, group, link, export
 * or data requests and checks fragments of the JSON results. The expected values come from the
 * four ORDERS rows (East Pen 10, East Ink 20, West Pen 30, West Cup 40), with pRegion defaulting
 * to East. So before any parameter change, only Pen 10 and Ink 20 can appear.
 */
package com.mirevo.web.modules.component;

import static org.junit.Assert.*;

import com.mirevo.web.ActionResult;
import com.mirevo.web.modules.ReportHome;
import com.mirevo.web.util.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The component module's jobs through WebOSServiceImpl.doAction, on the shared report home: a dashboard opens a
 * library component made of a data container of sales.cls (whose table here has a detail row) and reads its rows.
 */
public class ComponentActionsTest {

	/**
	 * Created once in start and stopped once in stop, so every test shares one server, one
	 * logged-in session and one report home on disk.
	 */
	static ReportHome home;

	@BeforeClass
	public static void start() throws Exception {
		home = new ReportHome();
		// Overwrites sales.cls after the server is already running, and every later conversion of
		// /Sales/sales.cls, or of the copies other tests make of it, reads this version. Body1 now
		// sits directly under Sheet1 without the page panel. Table2 nests a PRODUCT group inside a
		// REGION group, CrossTab1 puts PRODUCT on rows and REGION on columns summing AMOUNT, and
		// Chart1 plots AMOUNT by REGION.
		home.write("public/Sales/sales.cls", "{\"class\":\"jet.reportset.JetRptReportSet\",\"name\":\"Sales\",\"children\":["
				+ "{\"class\":\"jet.reportset.JetRptDataSet\",\"name\":\"DS1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\"}},"
				+ "{\"class\":\"jet.reportset.JetRptReport\",\"name\":\"Sheet1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptReportBody\",\"name\":\"Body1\",\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptNewTable\",\"name\":\"Table1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptTableDetail\",\"name\":\"Detail1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Product\",\"props\":{\"ColumnName\":\"PRODUCT\"}},"
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Amount\",\"props\":{\"ColumnName\":\"AMOUNT\"}}]}]},"
				+ "{\"class\":\"jet.report.table.JetRptNewTable\",\"name\":\"Table2\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptTableGroup\",\"name\":\"GRegion\",\"props\":{\"GroupBy\":\"REGION\"},\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptTableGroup\",\"name\":\"GProduct\",\"props\":{\"GroupBy\":\"PRODUCT\"},\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptTableDetail\",\"name\":\"Detail2\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Amount2\",\"props\":{\"ColumnName\":\"AMOUNT\"}}]}]}]}]},"
				+ "{\"class\":\"jet.report.JetRptCTCrossTab\",\"name\":\"CrossTab1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.JetRptCTHdDBField\",\"name\":\"RowHd\",\"props\":{\"ColumnName\":\"PRODUCT\"}},"
				+ "{\"class\":\"jet.report.JetRptCTHdDBField\",\"name\":\"ColHd\",\"props\":{\"ColumnName\":\"REGION\",\"IsXHeader\":true}},"
				+ "{\"class\":\"jet.report.JetRptCTAggField\",\"name\":\"Sum1\",\"props\":{\"ColumnName\":\"AMOUNT\",\"RelativeField\":\"AMOUNT\"}},"
				+ "{\"class\":\"jet.report.JetRptCTHdTextField\",\"name\":\"ColTotal\",\"props\":{\"IsXHeader\":true,\"Text\":\"Total\"}},"
				+ "{\"class\":\"jet.report.JetRptCTHdTextField\",\"name\":\"RowTotal\",\"props\":{\"Text\":\"Total\"}}]},"
				+ "{\"class\":\"jet.report.chart.JetRptChartPlatform\",\"name\":\"Chart1\",\"props\":{\"DataSetName\":\"DS1\","
				+ "\"Category\":\"REGION\",\"RuntimeCategory\":[\"REGION\"],\"RuntimeValue\":[\"AMOUNT\"],\"Y1Datasets\":[\"Bar\"],"
				+ "\"Dataset.Bar\":[\"0\",\"Amount\",\"AMOUNT\"]}}]}]}]}");
	}

	@AfterClass
	public static void stop() {
		// Logs alice out before stopping the server's services.
		home.stop();
	}

	/** Creates and runs a dashboard; @return its id. */
	static String dashboard() throws Exception {
		// The new id comes back under dsbid, and every component request in these tests on that id
		// is made only after RunDashboardAction has succeeded on it.
		String dsbid = (String) home.ok("dashboard CreateDashboardAction").get("dsbid");
		home.ok("component RunDashboardAction jrd_dsbid=" + dsbid);
		return dsbid;
	}

	/** Opens the data container of Sheet1 as gadget lcid of the dashboard. */
	static void open(String dsbid, String lcid, String container) throws Exception {
		// Shorthand for the default report set, for example open(dsbid, "g1", "Table1") converts
		// /Sales/sales.cls!/Sheet1/Table1.
		open(dsbid, lcid, "sales.cls", container);
	}

	static void open(String dsbid, String lcid, String report, String container) throws Exception {
		// Converts the container at "/Sales/report!/Sheet1/container" into a library component and
		// takes its resource name. That name goes into the gadget's jrd_lcres, with
		// /Sales/sales.cat as its catalog dependence, so gadget lcid shows that component.
		String lc = (String) home.ok("resource ConvertLCAction jrd_path=/Sales/" + report + "!/Sheet1/" + container).get("name");
		JSONObject opened = home.ok("component OpenReportAction jrd_dsbid=" + dsbid + " jrd_lcid=" + lcid
				+ " jrd_comp=body jrd_gadget={\"id\":\"" + lcid + "\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcres\":"
				+ "{\"name\":\"" + lc + "\",\"real\":true,\"type\":50,\"dependence\":{\"catalog\":\"/Sales/sales.cat\"}}}}}");
		// The open counts as successful only if the result names the container itself as an
		// InstanceName, for example "InstanceName":"CrossTab1" when g2 opens CrossTab1.
		assertTrue(opened.toString(), opened.toString().contains("\"InstanceName\":\"" + container + "\""));
	}

	/** @return the JSON of Table1's rows in gadget g1. */
	static String rows(String dsbid) throws Exception {
		// Always reads gadget g1 and component Table1 with an empty jrd_objdef, so a caller must
		// first have opened Table1 as g1.
		return home.ok("component GetTableDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table1 jrd_objdef={}")
				.toString();
	}

	@Test
	public void aGadgetOpensShowsItsRowsAndCloses() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table1");
		String info = home.ok("component GetReportInfoAction jrd_dsbid=" + dsbid + " jrd_lcid=g1").toString();
		assertTrue(info, info.contains("\"name\":\"pRegion\"") && info.contains("\"Table1\""));
		// Record 1 of Table1 is Pen 10, the first East row the script inserts, and its two cells
		// follow the detail row's field order PRODUCT then AMOUNT.
		assertTrue(rows(dsbid).contains("\"d\":[{\"reci\":1,\"vs\":[[\"Pen\"],[\"10\"]]"));
		// Asks for up to num distinct PRODUCT values. Only East products come back, and Ink
		// precedes Pen even though Pen is inserted first.
		String values = home.ok("component GetColumnValuesAction jrd_dsbid=" + dsbid
				+ " jrd_lcid=g1 jrd_comp=Table1 jrd_objdef={\"column\":\"PRODUCT\",\"type\":28,\"index\":1,\"num\":10}").toString();
		assertTrue(values, values.contains("[{\"real\":\"Ink\",\"disp\":\"Ink\"},{\"real\":\"Pen\",\"disp\":\"Pen\"}]"));
		open(dsbid, "g2", "CrossTab1");
		String ct = home.ok("component GetCrosstabDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g2 jrd_comp=CrossTab1 jrd_objdef={}")
				.toString();
		// The crosstab's rows start with the Pen header, and a fields array holding the single
		// cell 30 must appear somewhere in the result.
		assertTrue(ct, ct.contains("\"rows\":[{\"v\":[\"Pen\"]") && ct.contains("\"fields\":[[\"30\"]]"));
		open(dsbid, "g3", "Chart1");
		String chart = home.ok("component GetChartDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g3 jrd_comp=Chart1").toString();
		// Only the East category appears because the query is still limited by pRegion's default.
		assertTrue(chart, chart.contains("\"category\":[\"East\"],\"values\":[[[{\"v\":\"30\"}]]]")); // Pen 10 + Ink 20
		// Only checks that refreshing g1 succeeds; its result is not inspected.
		home.ok("component RefreshAction jrd_dsbid=" + dsbid + " jrd_lcid=g1");
		home.ok("component CloseReportAction jrd_dsbid=" + dsbid + " jrd_lcid=g2 jrd_comp=body");
		// After g2 is closed through the body panel, it is no longer among the resources the
		// dashboard reports as used.
		assertFalse(home.ok("component GetLCUsedResourceAction jrd_dsbid=" + dsbid).toString().contains("g2"));
	}

	@Test
	public void aChangedParameterChangesTheRows() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table1");
		// jrd_param$ carries the new values as a JSON object keyed by parameter name, and the
		// result lists the components affected, Table1 among them.
		JSONObject changed = home.ok("component RuntimeParamChangeAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_param$={\"pRegion\":\"West\"}");
		assertTrue(changed.toString(), changed.toString().contains("\"name\":\"Table1\""));
		String rows = rows(dsbid);
		// With pRegion set to West, the query returns Pen 30 and Cup 40, and Ink, an East-only
		// product, drops out.
		assertTrue(rows, rows.contains("[[\"Pen\"],[\"30\"]]") && rows.contains("[[\"Cup\"],[\"40\"]]") && !rows.contains("Ink"));
		// The parameter read back from g1 now holds West as its value.
		String param = home.ok("component GetParameterAction jrd_dsbid=" + dsbid + " jrd_lcid=g1").toString();
		assertTrue(param, param.contains("\"sql\":-1,") && param.contains("\"soValues\":[\"West\"]")); // a "String" parameter
	}

	@Test
	public void filtersAndSortsChangeTheRows() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table1");
		// Expressions are JSON arrays with the operator first, then a detail field by its column
		// name and a constant whose real array holds the values. PRODUCT EQUALS Pen keeps Pen 10
		// and removes Ink 20.
		home.ok("component FilterAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table1 "
				+ "jrd_exp=[\"EQUALS\",{\"type\":\"detail\",\"iname\":\"PRODUCT\"},{\"type\":\"constant\",\"real\":[\"Pen\"]}]");
		assertFalse(rows(dsbid).contains("Ink"));
		// Takes only the dashboard id, yet it clears the filter set on g1's Table1, because Ink is
		// back.
		home.ok("component RemoveAllFilterAction jrd_dsbid=" + dsbid);
		assertTrue(rows(dsbid).contains("Ink"));
		home.ok("component FilterAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table1 " // equal to no value: is null
				+ "jrd_exp=[\"EQUALS\",{\"type\":\"detail\",\"iname\":\"PRODUCT\"},{\"type\":\"constant\",\"real\":[]}]");
		// No PRODUCT in ORDERS is null, so the Pen row goes as well.
		assertFalse(rows(dsbid).contains("Pen"));
		home.ok("component RemoveAllFilterAction jrd_dsbid=" + dsbid);
		// A sort is an AND list of [direction, field] pairs. Descending AMOUNT puts Ink 20 ahead
		// of Pen 10, so record 1 becomes Ink.
		home.ok("component SortAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table1 jrd_exp=[\"AND\",[\"dsc\",{\"type\":\"detail\",\"iname\":\"AMOUNT\"}]]");
		assertTrue(rows(dsbid).contains("\"d\":[{\"reci\":1,\"vs\":[[\"Ink\"],[\"20\"]]"));
		// a filter control of the dashboard on PRODUCT: its values, then one chosen
		home.ok("component OpenReportAction jrd_dsbid=" + dsbid + " jrd_lcid=f1 jrd_comp=body jrd_gadget={\"id\":\"f1\",\"module\":"
				+ "{\"type\":\"url\",\"params\":{\"jrd_lcdef\":{\"objType\":\"com.mirevo.web.beans.FilterControlDef\",\"fields\":[{\"field\":"
				+ "{\"type\":\"reference\",\"iname\":\"PRODUCT\",\"mname\":\"PRODUCT\",\"ds\":\"conn\",\"query\":\"Orders\"},"
				+ "\"attrs\":{\"catName\":\"/Sales/sales.cat\",\"lcid\":\"g1\"}}],\"applyAll\":true,\"paramType\":\"String\",\"allValue\":true}}}}");
		rows(dsbid); // the filter control's opening refreshed the table: the dashboard reads its rows again
		// The control is addressed as component RFC of gadget f1, and its value list holds the
		// PRODUCT values, Pen among them.
		assertTrue(home.ok("component GetFCValueDataAction jrd_dsbid=" + dsbid + " jrd_lcid=f1 jrd_comp=RFC").toString()
				.contains("{\"real\":\"Pen\",\"disp\":\"Pen\"}"));
		// Choosing Pen on the control filters g1's Table1, the gadget named in the control's field
		// attrs.
		home.ok("component OnscreenFilterAction jrd_dsbid=" + dsbid + " jrd_lcid=f1 jrd_comp=RFC jrd_exp=[\"Pen\"]");
		assertFalse(rows(dsbid).contains("Ink"));
		// Navigating with jrd_navType "0" brings Ink back, so it undoes the on-screen filter.
		home.ok("component BrowserNavigatorAction jrd_dsbid=" + dsbid + " jrd_navType=\"0\"");
		assertTrue(rows(dsbid).contains("Ink"));
	}

	@Test
	public void aConfiguredFilterOfThreeConditionsKeepsThemAll() throws Exception {
		// Copies the current sales.cls into cfg.cls so this test can rewrite its own converted
		// component without changing the one other tests open.
		home.write("public/Sales/cfg.cls", new String(java.nio.file.Files.readAllBytes(new java.io.File(home.home, "public/Sales/sales.cls").toPath()), "UTF-8"));
		// The returned resource name is used directly as a file path, which lets the test edit the
		// converted .lc file on disk.
		java.io.File lc = new java.io.File((String) home.ok("resource ConvertLCAction jrd_path=/Sales/cfg.cls!/Sheet1/Table1").get("name"));
		// One filter parameter of FA1: a name suffix, a logic operator, then a column compared
		// with "=" against a value.
		String p = "{\"class\":\"jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam\",\"name\":\"P%d\",\"props\":{\"LogicOperator\":%d,"
				+ "\"RelationOp\":\"=\",\"ParamName\":\"%s\",\"ParamValue\":\"%s\"}}";
		// Config1 wires field F1's text renderer to event item E1, whose RefAction points at FA1,
		// a custom filter action applied to Table1.
		String config = "{\"class\":\"jet.report.lc.JetRptConfig\",\"name\":\"Config1\",\"children\":[{\"class\":\"jet.report.JetRptDBField\",\"name\":\"F1\","
				+ "\"children\":[{\"class\":\"jet.report.mode.renderer.JetRptTextRender\",\"name\":\"R1\",\"children\":[{\"class\":"
				+ "\"jet.report.mode.actions.JetRptEventToActionItem\",\"name\":\"E1\",\"props\":{\"RefAction\":\"FA1\"}}]}]},"
				+ "{\"class\":\"jet.report.mode.actions.cusAct.JetRptCusDoFilterAction\",\"name\":\"FA1\",\"props\":{\"ApplyTo\":\"Table1\"},\"children\":["
				+ String.format(p, 1, -2125463550, "PRODUCT", "Pen") + "," + String.format(p, 2, -2125463550, "REGION", "East") + ","
				+ String.format(p, 3, -1, "REGION", "East") + "]}]},"; // PRODUCT = Pen AND REGION = East AND REGION = East
		String text = new String(java.nio.file.Files.readAllBytes(lc.toPath()), "UTF-8");
		// Finds the first '[' after the "children" key that follows the report object's class
		// name. Because config ends with a comma, splicing it just past that '[' makes Config1 the
		// first child ahead of the existing ones.
		int at = text.indexOf('[', text.indexOf("\"children\"", text.indexOf("\"jet.reportset.JetRptReport\""))) + 1; // Sheet1's children
		java.nio.file.Files.write(lc.toPath(), (text.substring(0, at) + config + text.substring(at)).getBytes("UTF-8"));
		String dsbid = dashboard();
		open(dsbid, "g1", "cfg.cls", "Table1");
		// Applying the configuration with an empty objdef runs the stored filter, so the rows keep
		// Pen and lose Ink.
		home.ok("component ConfigAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_objdef={}");
		String rows = rows(dsbid);
		assertTrue(rows, rows.contains("Pen") && !rows.contains("Ink"));
	}

	@Test
	public void aMovedTableGroupGroupsTheRowsTheOtherWay() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table2");
		String get = "component GetTableDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table2 jrd_objdef={}";
		// Before the move, REGION is the outer group, and its first subgroup is East, the only
		// region under the default parameter.
		assertTrue(home.ok(get).toString().contains("\"subs\":[{\"n\":[\"East\"]"));
		// Moves GProduct relative to its parent group GRegion, so the two levels swap.
		home.ok("component MoveTableGroupAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table2 "
				+ "jrd_objdef={\"gname\":\"GProduct\",\"gpname\":\"GRegion\",\"direction\":\"true\"}");
		String rows = home.ok(get).toString(); // the products outside now, each with its region inside
		// Pen now heads the outer groups, and East appears as an inner group with its own
		// groupPath.
		assertTrue(rows, rows.contains("\"subs\":[{\"n\":[\"Pen\"]") && rows.contains("{\"n\":[\"East\"],\"start\":0,\"end\":0,\"groupPath\":\"1,0;\""));
	}

	@Test
	public void aPlainMultiValueFieldAndAPlainMarkerShowTheirValues() throws Exception {
		// The geographic data names a single location, East, with its coordinates. Its absolute
		// path is put into Map1's props through JSON.quote so that it is escaped inside the JSON
		// text.
		java.io.File places = home.write("public/Sales/places.xml", "<places><location name=\"East\" lat=\"40.7\" lng=\"-74.0\"/></places>");
		// MV1 is a multi-value container over PRODUCT, and Map1 places Marker1 by REGION, grouped
		// by REGION.
		home.write("public/Sales/mv.cls", "{\"class\":\"jet.reportset.JetRptReportSet\",\"name\":\"Mv\",\"children\":["
				+ "{\"class\":\"jet.reportset.JetRptDataSet\",\"name\":\"DS1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\"}},"
				+ "{\"class\":\"jet.reportset.JetRptReport\",\"name\":\"Sheet1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptReportBody\",\"name\":\"Body1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptMultiValueContainer\",\"name\":\"MV1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"MvProduct\",\"props\":{\"ColumnName\":\"PRODUCT\"}}]},"
				+ "{\"class\":\"jet.report.gmap.JetRptGMap\",\"name\":\"Map1\",\"props\":{\"DataSetName\":\"DS1\",\"Geographicdata\":"
				+ com.mirevo.web.util.json.JSON.quote(places.getPath()) + "},\"children\":[{\"class\":\"jet.report.gmap.JetRptGMarker\",\"name\":\"Marker1\","
				+ "\"props\":{\"BLColumnName\":\"REGION\",\"GroupBy\":\"REGION\"}}]}]}]}]}");
		String dsbid = dashboard();
		// Repeats open's convert-and-open steps for mv.cls, opening MV1 as g1 and Map1 as g2, but
		// skips its InstanceName check.
		for (String[] g : new String[][] { { "g1", "MV1" }, { "g2", "Map1" } }) {
			String lc = (String) home.ok("resource ConvertLCAction jrd_path=/Sales/mv.cls!/Sheet1/" + g[1]).get("name");
			home.ok("component OpenReportAction jrd_dsbid=" + dsbid + " jrd_lcid=" + g[0] + " jrd_comp=body jrd_gadget={\"id\":\"" + g[0]
					+ "\",\"module\":{\"type\":\"url\",\"params\":{\"jrd_lcres\":{\"name\":\"" + lc + "\",\"real\":true,\"type\":50,"
					+ "\"dependence\":{\"catalog\":\"/Sales/sales.cat\"}}}}}");
		}
		String mv = home.ok("component GetMVDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=MV1").toString();
		// The reals are the distinct East products, listed Ink then Pen.
		assertTrue(mv, mv.contains("\"reals\":[\"Ink\",\"Pen\"]"));
		String map = home.ok("component GetGoogleMapDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g2 jrd_comp=Map1").toString();
		// The East marker takes its latitude 40.7 from places.xml.
		assertTrue(map, map.contains("\"title\":\"East\"") && map.contains("\"location\":[40.7"));
	}

	@Test
	public void aGoToWithValuesKeepsTheirRowsGroupedByTheDimension() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table2");
		String get = "component GetTableDataAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table2 jrd_objdef={}";
		// Goes to group GProduct along dimension REGION with the condition PRODUCT = Pen.
		home.ok("component GoToAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=GProduct jrd_dimension_name=REGION "
				+ "jrd_exp=[\"AND\",[\"EQUALS\",{\"type\":\"detail\",\"iname\":\"PRODUCT\"},{\"type\":\"constant\",\"real\":[\"Pen\"]}]]");
		String rows = home.ok(get).toString(); // East > East > the Pen row only
		// Only the Pen amount 10 stays, and Ink's 20 is gone while the REGION grouping remains.
		assertTrue(rows, rows.contains("\"subs\":[{\"n\":[\"East\"]") && rows.contains("\"vs\":[[\"10\"]]") && !rows.contains("[[\"20\"]]"));
	}

	@Test
	public void anExportIsWrittenIntoItsDashboardsFolder() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table1");
		// The result's file is the requested name plus the format's extension.
		JSONObject r = home.ok("component ExportAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_objdef={\"format\":\"pdf\",\"file\":\"trucks\"}");
		assertEquals("trucks.pdf", r.get("file"));
		// Exports land in the home's temp/webos folder, under the session id and then the
		// dashboard id.
		assertTrue(new java.io.File(home.home, "temp/webos/" + home.pid + "/dashboard/" + dsbid + "/trucks.pdf").isFile());
		r = home.ok("component ExportAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_objdef={\"format\":\"html\",\"file\":\"jobsh\",\"target\":1}");
		assertEquals("jobsh.zip", r.get("file")); // the zipped HTML holds the page with the table
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new java.io.File(home.home, "temp/webos/" + home.pid + "/dashboard/" + dsbid + "/jobsh.zip"))) {
			// The zip holds an HTML page named after the export, and that page mentions Table1.
			assertTrue(new String(zip.getInputStream(zip.getEntry("jobsh.html")).readAllBytes(), "UTF-8").contains("Table1"));
		}
	}

	@Test
	public void aGadgetsFieldLinkNamesTheLinkedReportAndItsCondition() throws Exception {
		// Reads the sales.cls written in start, whose Product field string occurs only once, so
		// the replace below changes only Table1's Product field.
		String cls = new String(java.nio.file.Files.readAllBytes(new java.io.File(home.home, "public/Sales/sales.cls").toPath()), "UTF-8");
		home.write("public/Sales/fleet.cls", cls);
		// Gives Product a link to Sheet1 of fleet.cls, plus a sub-link container aimed at Table1
		// that matches PRODUCT in the main report to PRODUCT in the linked one.
		home.write("public/Sales/links.cls", cls.replace("\"name\":\"Product\",\"props\":{\"ColumnName\":\"PRODUCT\"}}",
				"\"name\":\"Product\",\"props\":{\"ColumnName\":\"PRODUCT\",\"Link\":\"type=0;report=fleet.cls#Sheet1\"},\"children\":["
				+ "{\"class\":\"jet.report.JetRptSubLinkContainer\",\"name\":\"SLC1\",\"props\":{\"TargetCompInst\":[\"Table1\"]},\"children\":["
				+ "{\"class\":\"jet.report.JetRptSubLink\",\"name\":\"SL1\",\"props\":{\"BlMainColumn\":\"PRODUCT\",\"BlSubColumn\":\"PRODUCT\"}}]}]}"));
		String dsbid = dashboard();
		open(dsbid, "g1", "links.cls", "Table1"); // the .lc is in the temp folder, not beside the report sets
		String def = home.ok("component GetLinkDefAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Product").toString();
		// The link's bare fleet.cls is reported as /Sales/fleet.cls, the folder of the report set,
		// and the target components come from TargetCompInst.
		assertTrue(def, def.contains("\"desRptset\":\"/Sales/fleet.cls\",\"desRptsheet\":\"Sheet1\"") && def.contains("\"desComps\":[\"Table1\"]"));
		String cond = home.ok("component GetLinkConditionAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Product").toString();
		// The condition keys are the sub-link's main column PRODUCT, given here with an empty
		// value.
		assertTrue(cond, cond.contains("\"condis\":{\"PRODUCT\":\"\"}") && cond.contains("\"desRptset\":\"/Sales/fleet.cls\""));
	}

	@Test
	public void wrongRequestsGiveErrorResults() throws Exception {
		String dsbid = dashboard();
		open(dsbid, "g1", "Table1");
		// An unknown component name on an open gadget yields this specific error code rather than
		// a general failure.
		ActionResult r = home.request("component GetComponentAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=NoSuchTable");
		assertEquals(0x80080008, r.getErrorCode());
		// An empty string where a filter expression is expected makes the request fail.
		r = home.request("component FilterAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Table1 jrd_exp=\"\"");
		assertFalse(r.isOK());
		// This filter control names no catalog or query in its field, and opening it still
		// succeeds.
		home.ok("component OpenReportAction jrd_dsbid=" + dsbid + " jrd_lcid=f1 jrd_comp=body jrd_gadget={\"id\":\"f1\",\"module\":"
				+ "{\"type\":\"url\",\"params\":{\"jrd_lcdef\":{\"objType\":\"com.mirevo.web.beans.FilterControlDef\",\"fields\":[{\"field\":"
				+ "{\"type\":\"reference\",\"iname\":\"PRODUCT\",\"mname\":\"PRODUCT\"},\"attrs\":{\"lcid\":\"g1\"}}]}}}}");
		r = home.request("component OnscreenFilterAction jrd_dsbid=" + dsbid + " jrd_lcid=f1 jrd_comp=RFC jrd_exp=\"\"");
		// An empty on-screen filter value yields its own error code.
		assertEquals(0x80030002, r.getErrorCode());
		// The failed requests left Table1 unfiltered, so Ink is still listed.
		assertTrue(rows(dsbid).contains("Ink"));
	}

	@Test
	public void aChartsUrlLinkHasNoConditions() throws Exception {
		String cls = new String(java.nio.file.Files.readAllBytes(new java.io.File(home.home, "public/Sales/sales.cls").toPath()), "UTF-8");
		// Puts a URL hyperlink into Chart1's props as a quoted JSON string, with REGION as its
		// query name and a _blank target.
		home.write("public/Sales/urlchart.cls", cls.replace("\"name\":\"Chart1\",\"props\":{", "\"name\":\"Chart1\",\"props\":{"
				+ "\"HyperLinkTarget\":\"_blank\",\"HyperLink\":" + com.mirevo.web.util.json.JSON.quote("{\"field\":\"Chart1\",\"type\":1,\"prefix\":\"http://example.com/?r=\",\"qName\":\"REGION\"}") + ","));
		String dsbid = dashboard();
		open(dsbid, "g1", "urlchart.cls", "Chart1");
		String cond = home.ok("component GetLinkConditionAction jrd_dsbid=" + dsbid + " jrd_lcid=g1 jrd_comp=Chart1").toString();
		// A URL link yields an empty condition map, while the result still carries the URL prefix.
		assertTrue(cond, cond.contains("\"condis\":{}") && cond.contains("http://example.com/?r="));
	}
}
