/*
 * Exercises the webreport-service, webreport-file and webreport-help lines through one
 * WebReportLines bound to the shared home's server and user. run splits a line with
 * JRRptServer.split and returns the raw JSON text of the reply. Report tests open a report on
 * sales.cat, use the channel id from the reply for every later call on that report, and close the
 * channel at the end. Some tests first write their own report definitions as JSON into the home.
 * Others reach into the channel manager, the task manager and the server's task auditor to check
 * what opening and closing a report leaves behind.
 */
package com.mirevo.web.modules.webreport;

import static org.junit.Assert.*;

import com.mirevo.web.modules.ReportHome;
import com.mirevo.web.modules.webreport.service.ChannelManager;
import com.mirevo.web.modules.webreport.service.WRPTServiceContext;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.concurrent.Task;
import com.mirevo.web.util.concurrent.TaskManager;
import com.mirevo.web.util.json.JSONObject;

import java.util.Arrays;

import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.WebReportLines;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web report, file and help services as the web tier calls them (the example's "webreport-*" lines), on the
 * shared report home.
 */
public class WebReportServiceTest {

	static ReportHome home;
	/**
	 * Shared by all tests; built from the home's server and user once the home exists.
	 */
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
		// The line is split into words the way JRRptServer splits them, so a parameter value must
		// not contain a space.
		return lines.request(JRRptServer.split(line));
	}

	static String open() throws Exception {
		JSONObject r = new JSONObject(run("webreport-service openReport report=/Sales/sales.cls catalog=/Sales/sales.cat"));
		// The whole reply is the message, so a failed open shows its error instead of a null
		// channel.
		assertNotNull(r.toString(), r.get("channel"));
		return (String) r.get("channel");
	}

	@Test
	public void aReportIsOpenedReadParameterizedAndClosed() throws Exception {
		String ch = open();
		String data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		// With no parameter set, Table1 holds Pen and Ink rows and no Cup.
		assertTrue(data, data.contains("Pen") && data.contains("Ink") && !data.contains("Cup"));
		// values is a JSON array; the reply echoes it back under soValues.
		String set = run("webreport-service setParameter channel=" + ch + " name=pRegion values=[\"West\"]");
		assertTrue(set, set.contains("\"soValues\":[\"West\"]"));
		// The refresh runs before the table is read again, so the read below sees the new
		// parameter.
		assertFalse(run("webreport-service refresh channel=" + ch).contains("error"));
		data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		// With pRegion set to West, Cup appears and Ink is gone.
		assertTrue(data, data.contains("Cup") && !data.contains("Ink"));
		assertFalse(run("webreport-service closeReportChannel channel=" + ch).contains("error"));
		String closed = run("webreport-service getTableData channel=" + ch + " name=Table1");
		// Reading from a closed channel gives this error code, which the dashboard tests check for
		// too.
		assertTrue(closed, closed.contains("\"error\":\"80080008\""));
	}

	@Test
	public void theChannelDaemonDropsAClosedChannelAndRecordsItExpired() throws Exception {
		String ch = open();
		run("webreport-service closeReportChannel channel=" + ch);
		// The channel string parsed as an ID is the key the channel manager uses.
		ID id = new ID(ch);
		ChannelManager channels = WRPTServiceContext.getInstance().getChannelManager();
		// the daemon the channel manager scheduled, run now: it drops one expired channel a run
		Task daemon = (Task) TaskManager.getInstance().get(new ID("ReportActiveDaemon"));
		// Runs the daemon at most 100 times and stops as soon as the channel is gone, so the test
		// ends even if it is never dropped.
		for (int i = 0; i < 100 && channels.containsKey(id); i++)
			daemon.execute();
		assertFalse(channels.containsKey(id));
		// Once removed, the id is still recorded as expired.
		assertTrue(channels.isExpiredId(id));
	}

	@Test
	public void theTaskAuditorRecordsTheOpenedReportAndItsCatalog() throws Exception {
		jet.server.api.profiling.TaskAuditor auditor = home.server.getTaskAuditor();
		// generateTaskID returns "task" followed by a number; substring(4) keeps the number, e.g.
		// "task41" gives 41. The probe takes that number, so the report opened next is expected as
		// task n+1.
		long n = Long.parseLong(auditor.generateTaskID().substring(4));
		String ch = open();
		java.util.Map task = auditor.getTask("task" + (n + 1));
		assertEquals("/Sales/sales.cls", task.get("report"));
		// The catalogs entry is a list, here holding sales.cat alone.
		assertEquals(Arrays.asList("/Sales/sales.cat"), task.get("catalogs"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void theTableIsAmongTheFilterAndSortableComponents() throws Exception {
		String ch = open();
		String filters = run("webreport-service getFilterComponents channel=" + ch);
		// The table shows up with its class name among the filter components, and in the sortable
		// list below.
		assertTrue(filters, filters.contains("\"iname\":\"Table1\",\"clazz\":\"JetRptNewTable\""));
		String sorts = run("webreport-service getSortableComponents channel=" + ch);
		assertTrue(sorts, sorts.contains("\"iname\":\"Table1\",\"clazz\":\"JetRptNewTable\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aCrosstabSumsTheDatabaseRowsAndATreePathHasItsRealFile() throws Exception {
		// A crosstab with PRODUCT down the rows, REGION across (IsXHeader) and the sum of AMOUNT
		// in the cells, plus text fields for the totals.
		home.write("public/Sales/ct.cls", "{\"class\":\"jet.reportset.JetRptReportSet\",\"name\":\"Ct\",\"children\":["
				+ "{\"class\":\"jet.reportset.JetRptDataSet\",\"name\":\"DS1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\"}},"
				+ "{\"class\":\"jet.reportset.JetRptReport\",\"name\":\"Sheet1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptReportBody\",\"name\":\"Body1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptCTCrossTab\",\"name\":\"CrossTab1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.JetRptCTHdDBField\",\"name\":\"RowHd\",\"props\":{\"ColumnName\":\"PRODUCT\"}},"
				+ "{\"class\":\"jet.report.JetRptCTHdDBField\",\"name\":\"ColHd\",\"props\":{\"ColumnName\":\"REGION\",\"IsXHeader\":true}},"
				+ "{\"class\":\"jet.report.JetRptCTAggField\",\"name\":\"Sum1\",\"props\":{\"ColumnName\":\"AMOUNT\",\"RelativeField\":\"AMOUNT\"}},"
				+ "{\"class\":\"jet.report.JetRptCTHdTextField\",\"name\":\"ColTotal\",\"props\":{\"IsXHeader\":true,\"Text\":\"Total\"}},"
				+ "{\"class\":\"jet.report.JetRptCTHdTextField\",\"name\":\"RowTotal\",\"props\":{\"Text\":\"Total\"}}]}]}]}]}");
		String ch = (String) new JSONObject(run("webreport-service openReport report=/Sales/ct.cls catalog=/Sales/sales.cat")).get("channel");
		String ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		// Row headers Pen and Ink, and a cell holding "30".
		assertTrue(ct, ct.contains("\"rows\":[{\"v\":[\"Pen\"]") && ct.contains("{\"v\":[\"Ink\"]") && ct.contains("[[\"30\"]]"));
		String detail = run("webreport-service getDetailDef channel=" + ch + " name=Sum1");
		// The detail of Sum1 names the function Sum and the column it sums.
		assertTrue(detail, detail.contains("\"func\":\"Sum\",\"baseOn\":\"AMOUNT\""));
		String path = run("webreport-service getResourceRealPath channel=" + ch + " name=/Sales/ct.cls");
		// The resource path maps to the file written under the home's public folder.
		assertTrue(path, path.contains(new java.io.File(home.home, "public/Sales/ct.cls").getPath()));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aMapReadsItsOwnDictionaryFromTheGisinfoFolder() throws Exception {
		// Writes a dictionary placing East and West; the map's Geographicdata value "bays" names
		// this file.
		home.write("gisinfo/bays.xml", "<places><location name=\"East\" lat=\"40.7\" lng=\"-74.0\"/>"
				+ "<location name=\"West\" lat=\"37.8\" lng=\"-122.4\"/></places>");
		home.write("public/Sales/map.cls", "{\"class\":\"jet.reportset.JetRptReportSet\",\"name\":\"Map\",\"children\":["
				+ "{\"class\":\"jet.reportset.JetRptDataSet\",\"name\":\"DS1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\"}},"
				+ "{\"class\":\"jet.reportset.JetRptReport\",\"name\":\"Sheet1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptReportBody\",\"name\":\"Body1\",\"children\":["
				+ "{\"class\":\"jet.report.gmap.JetRptGMap\",\"name\":\"Map1\",\"props\":{\"DataSetName\":\"DS1\",\"Geographicdata\":\"bays\"},"
				+ "\"children\":[{\"class\":\"jet.report.gmap.JetRptGMarker\",\"name\":\"Marker1\","
				+ "\"props\":{\"BLColumnName\":\"REGION\",\"GroupBy\":\"REGION\"}}]}]}]}]}");
		String ch = (String) new JSONObject(run("webreport-service openReport report=/Sales/map.cls catalog=/Sales/sales.cat")).get("channel");
		String map = run("webreport-service getGoogleMapData channel=" + ch + " name=Map1");
		// The East marker carries the dictionary's latitude, and no West marker appears.
		assertTrue(map, map.contains("\"title\":\"East\"") && map.contains("\"location\":[40.7") && !map.contains("West"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void theFileServiceWritesAndReadsBack() throws Exception {
		// Opening for read and write returns a handle used by every later call on the file.
		String h = (String) new JSONObject(run("webreport-file open path=notes.txt mode=rw")).get("handle");
		// Writing five characters leaves the position at 5.
		assertEquals("{\"pos\":5}", run("webreport-file write handle=" + h + " text=hello"));
		assertEquals("{\"pos\":1}", run("webreport-file seek handle=" + h + " pos=1"));
		// Reading three characters from position 1 of "hello" gives "ell".
		assertEquals("{\"text\":\"ell\"}", run("webreport-file read handle=" + h + " count=3"));
		assertEquals("{\"length\":5}", run("webreport-file length handle=" + h));
		run("webreport-file close handle=" + h);
		assertEquals("{\"exists\":true}", run("webreport-file exists path=notes.txt"));
		// openEx reads the whole file by path after the handle is closed.
		assertEquals("{\"text\":\"hello\"}", run("webreport-file openEx path=notes.txt"));
	}

	@Test
	public void theHelpServiceFindsPagesInTheHelpFolder() throws Exception {
		String path = new JSONObject(run("webreport-help getRealPath path=help/a/b.html")).get("path").toString();
		// Builds the expected ending with the platform separator: the list prints as "[help, a,
		// b.html]", brackets and spaces are removed, and each comma becomes the separator, giving
		// help/a/b.html on Unix.
		assertTrue(path, path.endsWith(Arrays.asList("help", "a", "b.html").toString().replaceAll("[\\[\\] ]", "")
				.replace(",", java.io.File.separator)));
		// A path that climbs out of the help folder gives a null path.
		assertEquals("{\"path\":null}", run("webreport-help getRealPath path=help/../../x"));
	}
}
