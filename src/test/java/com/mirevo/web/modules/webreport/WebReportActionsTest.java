/*
 * Drives the web report service through WebReportLines on a ReportHome that start builds once and
 * stop shuts down. Each test opens /Sales/sales.cls with the /Sales/sales.cat catalog to get a
 * channel, sends doAction lines on that channel, reads components or data back by name and closes
 * the channel at the end. Replies are JSON text, and the assertions look for substrings, so they
 * depend on the exact key order and quoting of that text. The expected values rest on the home's
 * Orders rows as the assertions use them: East holds Pen at 10 and Ink at 20.
 */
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
 * Web report actions on an opened report (jobs 6.2-6.5: insert, edit, table), through the web report service's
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
		// JRRptServer.split turns the request line into the words the service receives.
		return lines.request(JRRptServer.split(line));
	}

	static String open(String report) throws Exception {
		// The catalog is always /Sales/sales.cat; the reply must carry a channel, which every
		// later request on the report names.
		JSONObject r = new JSONObject(run("webreport-service openReport report=" + report + " catalog=/Sales/sales.cat"));
		assertNotNull(r.toString(), r.get("channel"));
		return (String) r.get("channel");
	}

	static String act(String ch, String action) throws Exception {
		// Wraps an action name and its parameters in a doAction line for the channel.
		return run("webreport-service doAction channel=" + ch + " action=" + action);
	}

	@Test
	public void aTableIsInsertedAndRead() throws Exception {
		String ch = open("/Sales/sales.cls");
		// Inserts a table into Body1 with REGION and PRODUCT detail fields; it is named Table2
		// because the report already holds Table1.
		String r = act(ch, "InsertTableAction jrd_comp=Body1 jrd_x=10 jrd_y=200 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\","
				+ "\"details\":[{\"fields\":[{\"field\":{\"iname\":\"REGION\"}},{\"field\":{\"iname\":\"PRODUCT\"}}]}]}\"");
		assertTrue(r, r.contains("\"name\":\"Table2\"") && r.contains("\"parent\":\"Body1\""));
		String comp = run("webreport-service getComponent channel=" + ch + " name=Table2");
		// The jrd_x=10 of the insert reads back as X 125.
		assertTrue(comp, comp.contains("JetRptTableDetail") && comp.contains("\"X\":{\"v\":\"125\"}"));
		String rows = run("webreport-service getTableData channel=" + ch + " name=Table2 rowCnt=10");
		// Each row lists its column values as one-element arrays, REGION first.
		assertTrue(rows, rows.contains("\"coln\":\"REGION\"") && rows.contains("[[\"East\"],[\"Pen\"]]")
				&& rows.contains("[[\"East\"],[\"Ink\"]]"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aPropertyChangeIsKeptAfterSave() throws Exception {
		String ch = open("/Sales/sales.cls");
		String r = act(ch, "ChangeMultiPropertiesAction jrd_objdef=\"{\"comp\":\"Product\",\"props\":{\"Bold\":"
				+ "{\"name\":\"Bold\",\"type\":1,\"value\":true,\"compName\":\"Product\"}}}\"");
		assertFalse(r, r.contains("\"error\""));
		// Saves to /Sales/bold.cls, which is then opened on a new channel to show the change was
		// written.
		r = act(ch, "SaveReportAction jrd_saveas=\"{\"folder\":\"/Sales\",\"name\":\"bold.cls\",\"attached\":{\"link\":true}}\"");
		assertFalse(r, r.contains("\"error\""));
		run("webreport-service closeReportChannel channel=" + ch);
		ch = open("/Sales/bold.cls");
		String comp = run("webreport-service getComponent channel=" + ch + " name=Table1");
		// Bold must appear after Product's InstanceName and before Amount's, which ties it to
		// Product; this needs Product to come before Amount in the reply.
		int at = comp.indexOf("\"InstanceName\":\"Product\"");
		assertTrue(comp, at >= 0 && comp.indexOf("\"Bold\":{\"v\":\"true\"}", at) > at
				&& comp.indexOf("\"Bold\":{\"v\":\"true\"}", at) < comp.indexOf("\"InstanceName\":\"Amount\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aColumnIsGroupedAndReadBackGrouped() throws Exception {
		String ch = open("/Sales/sales.cls");
		// Grouping Table1 on REGION adds a JetRptTableGroup, and the rows then nest under a "subs"
		// entry per group value.
		String r = act(ch, "InsertTableGroupAction jrd_comp=Table1 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\",\"gname\":\"REGION\"}\"");
		assertTrue(r, r.contains("JetRptTableGroup"));
		String rows = run("webreport-service getTableData channel=" + ch + " name=Table1 rowCnt=10");
		assertTrue(rows, rows.contains("\"subs\":[{\"n\":[\"East\"]") && rows.contains("[[\"East\"],[\"Ink\"],[\"20\"]]"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aMeasureAggregatedOnATableShowsItsTotalOverTheRows() throws Exception {
		String ch = open("/Sales/sales.cls");
		// The fly measure SumAmt must exist before the aggregate below can name it.
		act(ch, "InsertFlyMeasureAction jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\",\"scope\":2,\"dname\":\"SumAmt\","
				+ "\"qdname\":\"SumAmt\",\"base\":\"AMOUNT\",\"func\":\"Sum\"}\"");
		// Aggregating column 1 with SumAmt adds a table footer whose value is 10 + 20 = 30, marked
		// with recPos -1, while the detail rows stay.
		String r = act(ch, "TableAggregateOnDCAction jrd_objdef=\"{\"jrd_comp\":\"Table1\",\"jrd_cidx\":\"1\",\"jrd_measure\":\"SumAmt\"}\"");
		assertTrue(r, r.contains("JetRptTableFooter"));
		String rows = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(rows, rows.contains("\"vs\":[[\"30\"]],\"recPos\":-1") && rows.contains("[[\"Ink\"],[\"20\"]]"));
		// A measure name that is not defined returns an error instead of a footer.
		r = act(ch, "TableAggregateOnDCAction jrd_objdef=\"{\"jrd_comp\":\"Table1\",\"jrd_cidx\":\"1\",\"jrd_measure\":\"NoSuch\"}\"");
		assertTrue(r, r.contains("\"error\":\"80050002\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aCrosstabAndAChartAreInsertedAndRead() throws Exception {
		String ch = open("/Sales/sales.cls");
		// PRODUCT on the rows, REGION on the columns and the sum of AMOUNT in the cells.
		String r = act(ch, "InsertCrosstabAction jrd_comp=Body1 jrd_x=10 jrd_y=400 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\","
				+ "\"rows\":[{\"field\":{\"iname\":\"PRODUCT\"}}],\"cols\":[{\"field\":{\"iname\":\"REGION\"}}],"
				+ "\"sums\":[{\"field\":{\"iname\":\"AMOUNT\"}}]}\"");
		assertTrue(r, r.contains("\"name\":\"CrossTab1\""));
		String data = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1 rowCnt=10");
		assertTrue(data, data.contains("{\"v\":[\"East\"]") && data.contains("{\"v\":[\"Ink\"]") && data.contains("[[\"20\"]]"));
		// The chart's categories come in row order: Pen, then Ink.
		r = act(ch, "InsertChartAction jrd_comp=Body1 jrd_x=10 jrd_y=600 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\","
				+ "\"category\":{\"field\":{\"iname\":\"PRODUCT\"}},\"primary\":[{\"type\":\"Bar\",\"values\":[{\"field\":{\"iname\":\"AMOUNT\"}}]}]}\"");
		assertTrue(r, r.contains("\"name\":\"Chart1\""));
		data = run("webreport-service getChartData channel=" + ch + " name=Chart1");
		assertTrue(data, data.contains("\"category\":[\"Pen\",\"Ink\"]") && data.contains("{\"v\":\"20\"}"));
		// A chart over a field the query lacks is refused.
		r = act(ch, "InsertChartAction jrd_comp=Body1 jrd_x=10 jrd_y=800 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\","
				+ "\"category\":{\"field\":{\"iname\":\"PRODUCT\"}},\"primary\":[{\"type\":\"Bar\",\"values\":[{\"field\":{\"iname\":\"NOPE\"}}]}]}\"");
		assertTrue(r, r.contains("\"error\":\"80050002\""));
		data = run("webreport-service getTableData channel=" + ch + " name=Table1"); // the refused chart is not left behind
		assertTrue(data, data.contains("Pen") && !data.contains("error"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void anUnknownComponentIsAnError() throws Exception {
		String ch = open("/Sales/sales.cls");
		// Removing a missing component reports an error and leaves Table1 in place.
		String r = act(ch, "RemoveComponentAction jrd_comp=NoSuchTable");
		assertTrue(r, r.contains("\"error\""));
		assertTrue(run("webreport-service getComponent channel=" + ch + " name=Table1").contains("Table1"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void controlsAreInsertedAndAFilterControlChangesItsColumn() throws Exception {
		String ch = open("/Sales/sales.cls");
		// A filter control on PRODUCT that applies to all components.
		String r = act(ch, "InsertFilterControlAction jrd_comp=Body1 jrd_objdef=\"{\"fields\":[{\"field\":{\"ds\":\"conn\","
				+ "\"query\":\"Orders\",\"iname\":\"PRODUCT\",\"mname\":\"PRODUCT\"}}],\"applyAll\":true}\"");
		assertTrue(r, r.contains("\"name\":\"FilterControl1\""));
		// Moves the control to REGION and sets its title in the same action.
		r = act(ch, "ChangeFilterCtrlColumnAction jrd_comp=FilterControl1 jrd_fc=\"{\"fields\":[{\"field\":{\"ds\":\"conn\","
				+ "\"query\":\"Orders\",\"iname\":\"REGION\",\"mname\":\"REGION\"}}],\"applyAll\":true}\" jrd_objdef=\"{\"comp\":"
				+ "\"FilterControl1\",\"props\":{\"TitleText\":{\"name\":\"TitleText\",\"type\":3,\"value\":\"Region\"}}}\"");
		assertFalse(r, r.contains("\"error\""));
		// Selecting East keeps both rows, since Pen and Ink both belong to East.
		act(ch, "OnScreenFilterAction jrd_comp=FilterControl1 jrd_exp=\"{\"type\":\"constant\",\"real\":[\"East\"],\"sql\":12}\"");
		String rows = run("webreport-service getTableData channel=" + ch + " name=Table1 rowCnt=10");
		assertTrue(rows, rows.contains("[[\"Pen\"],[\"10\"]]") && rows.contains("[[\"Ink\"],[\"20\"]]"));
		assertTrue(run("webreport-service getComponent channel=" + ch + " name=FilterControl1").contains("\"TitleText\":{\"v\":\"Region\"}"));
		// A parameter control for pRegion, named ParamControl1 and bound to that parameter.
		r = act(ch, "InsertParamControlAction jrd_comp=Body1 jrd_objdef=\"{\"param\":{\"name\":\"pRegion\",\"ds\":\"conn\",\"prompt\":\"Region\"}}\"");
		assertTrue(r, r.contains("\"name\":\"ParamControl1\""));
		assertTrue(run("webreport-service getComponent channel=" + ch + " name=ParamControl1").contains("\"Param\":{\"v\":\"pRegion\"}"));
		r = act(ch, "InsertParamFormControlAction jrd_comp=Body1 jrd_objdef=\"{\"params\":[{\"param\":{\"name\":\"pRegion\"}}]}\"");
		assertTrue(r, r.contains("\"name\":\"ParamForm1\""));
		// A navigator inserted into a body that does not exist is an error.
		assertTrue(act(ch, "InsertNavigatorControlAction jrd_comp=NoSuchBody").contains("\"error\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void anExportIsWrittenAndPrintingWithNoSuchPrinterIsAnError() throws Exception {
		String ch = open("/Sales/sales.cls");
		// The reply names the file with the format's extension added.
		String r = act(ch, "ExportAction jrd_objdef=\"{\"format\":\"pdf\",\"file\":\"out1\"}\"");
		assertTrue(r, r.contains("\"file\":\"out1.pdf\""));
		java.nio.file.Path out;
		// Files.walk holds directories open, so the stream is closed by try-with-resources; get
		// throws NoSuchElementException if no out1.pdf was written under temp/wrs.
		try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(new java.io.File(home.home, "temp/wrs").toPath())) {
			out = s.filter(p -> p.endsWith("out1.pdf")).findFirst().get();
		}
		String text = new String(java.nio.file.Files.readAllBytes(out), "UTF-8");
		// The written file is read as UTF-8 text and must name the format and the AMOUNT column.
		assertTrue(text, text.contains("\"format\": \"pdf\"") && text.contains("\"columnName\": \"AMOUNT\""));
		// Printing to a printer that is not there returns an error that names it.
		r = act(ch, "PrintAction jrd_objdef=\"{\"format\":\"print\",\"attrs\":{\"printer\":\"NoSuchPrinter\",\"job_name\":\"j\","
				+ "\"method\":0,\"mediaTray\":\"main\",\"color\":1,\"sides\":0,\"quality\":1,\"collate\":0}}\"");
		assertTrue(r, r.contains("\"error\"") && r.contains("NoSuchPrinter"));
		run("webreport-service closeReportChannel channel=" + ch);
	}
}
