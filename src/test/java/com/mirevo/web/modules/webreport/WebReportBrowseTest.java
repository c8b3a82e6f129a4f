/*
 * Drives the web report service through WebReportLines on a ReportHome built once in start and
 * shut down in stop, sending doAction lines on channels and reading the JSON text that comes back.
 * start also writes public/Sales/ct.cls, a report whose body holds CrossTab1 over Orders, and two
 * tests write further reports derived from sales.cls by text replacement, so they depend on its
 * exact text. Reports are opened with the /Sales/sales.cat catalog, or built through a wizard
 * channel from createReport whose WRunReportAction gives the running report's channel. q lets the
 * JSON in request lines be written with single quotes. The expected values rest on the Orders rows
 * as the assertions use them: East holds Pen at 10 and Ink at 20, West holds Pen at 30 and Cup.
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
 * Web report actions on an opened report (the example's "webreport-service doAction" lines): formulas and
 * measures on the fly, browsing (filter, sort, undo, parameters), crosstab rotation and pivots, links, the wizard.
 */
public class WebReportBrowseTest {

	static ReportHome home;
	static WebReportLines lines;

	@BeforeClass
	public static void start() throws Exception {
		home = new ReportHome();
		lines = new WebReportLines(home.server, home.user);
		// IsXHeader true puts ColHd and ColTotal on the column side, so the crosstab starts with
		// PRODUCT down the rows and REGION across, each with a Total header, and Sum1 summing
		// AMOUNT in the cells.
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
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	static String run(String line) throws Exception {
		return lines.request(JRRptServer.split(line));
	}

	static String open(String report) throws Exception {
		// Unlike the open of the other web report tests, this one does not check that the reply
		// carries a channel.
		return (String) new JSONObject(run("webreport-service openReport report=" + report + " catalog=/Sales/sales.cat")).get("channel");
	}

	static String act(String ch, String rest) throws Exception {
		return run("webreport-service doAction channel=" + ch + " action=" + rest);
	}

	@Test
	public void formulasAndMeasuresOnTheFlyAreAddedChangedAndRemoved() throws Exception {
		String ch = open("/Sales/sales.cls");
		// Every formula and measure here shares the Orders query of conn and scope 2.
		String scope = "\"ds\":\"conn\",\"query\":\"Orders\",\"scope\":2";
		// The first formula gets the inner name FlyFormula1, under which later actions address it.
		String f = act(ch, "InsertFlyFormulaAction jrd_objdef=\"{" + scope + ",\"dname\":\"Double\",\"qdname\":\"Double\",\"exp\":\"AMOUNT*2\"}\"");
		assertTrue(f, f.contains("\"iname\":\"FlyFormula1\"") && f.contains("\"dname\":\"Double\""));
		// A second formula with a display name already in use is refused.
		String again = act(ch, "InsertFlyFormulaAction jrd_objdef=\"{" + scope + ",\"dname\":\"Double\",\"qdname\":\"Double\",\"exp\":\"AMOUNT*4\"}\"");
		assertTrue(again, again.contains("\"error\""));
		// ChecksFlyFormulaAction only validates: the unbalanced parenthesis gives an error, while
		// AMOUNT+1 passes and adds nothing.
		String bad = act(ch, "ChecksFlyFormulaAction jrd_objdef=\"{" + scope + ",\"dname\":\"Bad\",\"qdname\":\"Bad\",\"exp\":\"(AMOUNT*2\"}\"");
		assertTrue(bad, bad.contains("\"error\":\"80FF0001\""));
		assertFalse(act(ch, "ChecksFlyFormulaAction jrd_objdef=\"{" + scope + ",\"dname\":\"Good\",\"qdname\":\"Good\",\"exp\":\"AMOUNT+1\"}\"").contains("error"));
		// The update finds the formula by iname and renames it to Triple.
		String u = act(ch, "UpdateFlyFormulaAction jrd_objdef=\"{" + scope + ",\"iname\":\"FlyFormula1\",\"dname\":\"Triple\",\"qdname\":\"Double\",\"exp\":\"AMOUNT*3\"}\"");
		assertTrue(u, u.contains("\"dname\":\"Triple\"") && u.contains("\"exp\":\"AMOUNT*3\""));
		String m = act(ch, "InsertFlyMeasureAction jrd_objdef=\"{" + scope + ",\"dname\":\"SumAmt\",\"qdname\":\"SumAmt\",\"base\":\"AMOUNT\",\"func\":\"Sum\"}\"");
		assertTrue(m, m.contains("\"iname\":\"FlyMeasure1\"") && m.contains("\"func\":\"Sum\""));
		String mu = act(ch, "UpdateFlyMeasureAction jrd_objdef=\"{" + scope + ",\"iname\":\"FlyMeasure1\",\"dname\":\"MaxAmt\",\"qdname\":\"SumAmt\",\"base\":\"AMOUNT\",\"func\":\"Max\"}\"");
		assertTrue(mu, mu.contains("\"dname\":\"MaxAmt\""));
		// Deleting uses the names given by the updates, MaxAmt and Triple, not the qdname values
		// the updates sent.
		assertFalse(act(ch, "DeleteFlyMeasureAction jrd_objdef=\"{" + scope + ",\"qdname\":\"MaxAmt\"}\"").contains("error"));
		assertFalse(act(ch, "DeleteFlyFormulaAction jrd_objdef=\"{" + scope + ",\"qdname\":\"Triple\"}\"").contains("error"));
		// The formula is gone, so deleting it again is an error.
		String gone = act(ch, "DeleteFlyFormulaAction jrd_objdef=\"{" + scope + ",\"qdname\":\"Triple\"}\"");
		assertTrue(gone, gone.contains("\"error\":\"80050002\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void browsingFiltersSortsAndReparameterizesTheRows() throws Exception {
		String ch = open("/Sales/sales.cls");
		// The filter keeps the rows whose PRODUCT equals Pen.
		act(ch, "BrowserFilterAction jrd_comp=Table1 jrd_exp=\"[\"EQUALS\",{\"type\":\"detail\",\"iname\":\"PRODUCT\"},{\"type\":\"constant\",\"real\":[\"Pen\"]}]\"");
		String data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("Pen") && !data.contains("Ink"));
		act(ch, "BrowserFilterAction jrd_comp=Table1 jrd_exp=\"[\"EQUALS\",{\"type\":\"detail\",\"iname\":\"PRODUCT\"},{\"type\":\"constant\",\"real\":[\"Nope\"]}]\"");
		data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("\"total\":0") && !data.contains("Pen")); // no row: an empty table
		// A filter action without jrd_exp removes the filter, which the next read shows by listing
		// both Ink and Pen.
		act(ch, "BrowserFilterAction jrd_comp=Table1");
		// Sorting descending on AMOUNT puts Ink (20) before Pen (10).
		act(ch, "BrowserSortAction jrd_comp=Table1 jrd_exp=[\"AND\",[\"dsc\",{\"type\":\"detail\",\"iname\":\"AMOUNT\"}]]");
		data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.indexOf("Ink") >= 0 && data.indexOf("Ink") < data.indexOf("Pen"));
		// Setting pRegion to West swaps in West's rows: Cup appears and Ink does not.
		act(ch, "RuntimeParameterAction jrd_param$={\"pRegion\":[\"West\"]}");
		data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("Cup") && !data.contains("Ink"));
		assertFalse(act(ch, "BrowserSimpleAction jrd_sim_op=\"2\"").contains("error"));
		String goTo = act(ch, "BrowserGoToAction jrd_comp=Product jrd_dimension_name=REGION");
		assertTrue(goTo, goTo.contains("\"error\":\"80050002\"")); // the table has no group to go from
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aCrosstabIsRotatedPivotedAndGetsOtherDimensionsAndMeasures() throws Exception {
		String ch = open("/Sales/ct.cls");
		// Rotating swaps the sides: REGION now runs down the rows with East first, PRODUCT across
		// with Pen first.
		act(ch, "RotateCrosstabAction jrd_comp=CrossTab1");
		String ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(ct, ct.contains("\"rows\":[{\"v\":[\"East\"]") && ct.contains("\"cols\":[{\"v\":[\"Pen\"]"));
		// Direction true moves RowHd back to the rows and false moves ColHd back to the columns,
		// so together the two pivots undo the rotation.
		act(ch, "PivotCrosstabAction jrd_comp=CrossTab1 jrd_objdef=\"{\"columns\":[\"RowHd\"],\"posIdx\":\"0\",\"direction\":\"true\"}\"");
		act(ch, "PivotCrosstabAction jrd_comp=CrossTab1 jrd_objdef=\"{\"columns\":[\"ColHd\"],\"posIdx\":\"0\",\"direction\":\"false\"}\"");
		ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(ct, ct.contains("\"rows\":[{\"v\":[\"Pen\"]") && ct.contains("\"cols\":[{\"v\":[\"East\"]"));
		// Removing RowHd from the rows also removes it from the component.
		assertFalse(act(ch, "RemoveCrosstabDimensionsAction jrd_comp=CrossTab1 jrd_objdef=\"{\"columns\":[\"RowHd\"],\"direction\":\"true\"}\"").contains("error"));
		assertFalse(run("webreport-service getComponent channel=" + ch + " name=CrossTab1").contains("RowHd"));
		// REGION goes on the rows and AMOUNT replaces Sum1 as the measure, so East's cell is 10 +
		// 20 = 30.
		act(ch, "InsertCrosstabDimensionsAction jrd_comp=CrossTab1 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\",\"columns\":[\"REGION\"],\"posIdx\":\"0\",\"direction\":\"true\"}\"");
		act(ch, "RemoveCrosstabMeasuresAction jrd_comp=CrossTab1 jrd_objdef=\"{\"columns\":[\"Sum1\"]}\"");
		act(ch, "InsertCrosstabMeasuresAction jrd_comp=CrossTab1 jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\",\"columns\":[\"AMOUNT\"],\"posIdx\":\"0\"}\"");
		ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(ct, ct.contains("\"rows\":[{\"v\":[\"East\"]") && ct.contains("[[\"30\"]]"));
		// Rotating a crosstab that does not exist is an error.
		String none = act(ch, "RotateCrosstabAction jrd_comp=Nosuch");
		assertTrue(none, none.contains("\"error\":\"80050002\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aCrosstabNestsTwoDimensionsOnASideAndReadsAnEmptySideAsItsTotal() throws Exception {
		String ch = open("/Sales/ct.cls");
		String bad = act(ch, q("InsertCrosstabDimensionsAction jrd_comp=CrossTab1 jrd_objdef=\"{'ds':'conn','query':'Orders','columns':['NOPE'],'posIdx':'0','direction':'true'}\""));
		assertTrue(bad, bad.contains(q("'error':'80050002'"))); // refused: the crosstab stays as it was
		// REGION inserted at row position 0 goes before PRODUCT, so East holds Pen and Ink as
		// children.
		act(ch, q("InsertCrosstabDimensionsAction jrd_comp=CrossTab1 jrd_objdef=\"{'ds':'conn','query':'Orders','columns':['REGION'],'posIdx':'0','direction':'true'}\""));
		String ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		// split gives one piece more than there are matches, so a length of 5 means four cells
		// with 30.
		assertTrue(ct, ct.contains(q("'rows':[{'v':['East'],'isTotal':false,'children':[{'v':['Pen']")) && ct.contains(q("{'v':['Ink']"))
				&& ct.split(q("'fields':\\[\\['30'\\]\\]")).length == 5); // East's total and the total, each twice
		// The inserted header is named CTHdREGION after its column.
		act(ch, q("RemoveCrosstabDimensionsAction jrd_comp=CrossTab1 jrd_objdef=\"{'columns':['CTHdREGION'],'direction':'true'}\""));
		// Moving RowHd to the columns at position 1 leaves the row side empty; it then reads as
		// one Total row, and the columns nest East above Pen with one block of cells.
		act(ch, q("PivotCrosstabAction jrd_comp=CrossTab1 jrd_objdef=\"{'columns':['RowHd'],'posIdx':'1','direction':'false'}\""));
		ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(ct, ct.contains(q("'rows':[{'v':['Total'],'isTotal':true,'cfs':{}}]")) && ct.contains(q("{'v':['East'],'isTotal':false,'children':[{'v':['Pen']"))
				&& ct.contains(q("'fields':[['10']]")) && ct.split(q("'cells'")).length == 2);
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aFlyMeasureShowsInTheCrosstabCells() throws Exception {
		String ch = open("/Sales/ct.cls");
		act(ch, q("InsertFlyMeasureAction jrd_objdef=\"{'ds':'conn','query':'Orders','scope':2,'dname':'MaxAmt','qdname':'MaxAmt','base':'AMOUNT','func':'Max'}\""));
		// A measure inserted at position 0 goes before Sum1, so each cell lists Max, then Sum.
		String m = act(ch, q("InsertCrosstabMeasuresAction jrd_comp=CrossTab1 jrd_objdef=\"{'ds':'conn','query':'Orders','columns':['FlyMeasure1'],'posIdx':'0'}\""));
		assertFalse(m, m.contains("error"));
		String ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(ct, ct.contains(q("'fields':[['20'],['30']]"))); // East: the largest amount, then the sum of Pen 10 and Ink 20
		act(ch, q("InsertFlyMeasureAction jrd_objdef=\"{'ds':'conn','query':'Orders','scope':2,'dname':'AvgAmt','qdname':'AvgAmt','base':'AMOUNT','func':'Avg'}\""));
		act(ch, q("InsertCrosstabMeasuresAction jrd_comp=CrossTab1 jrd_objdef=\"{'ds':'conn','query':'Orders','columns':['FlyMeasure2'],'posIdx':'0'}\""));
		// After the second insert each cell lists Avg, Max and Sum: Pen, with its single amount of
		// 10, gives 10 three times, and East gives (10 + 20) / 2 = 15, then 20 and 30.
		ct = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(ct, ct.contains(q("'fields':[['10'],['10'],['10']]")) && ct.contains(q("'fields':[['15'],['20'],['30']]"))); // Pen, East: averages
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aFieldGetsAUrlLinkAndTheWizardShowsAndBindsData() throws Exception {
		String ch = open("/Sales/sales.cls");
		// A URL link on the Product field, whose prefix the link condition action then returns.
		assertFalse(act(ch, "SaveLinkDefAction jrd_objdef=\"{\"field\":\"Product\",\"type\":1,\"prefix\":\"http://x/?p=\",\"target\":0}\"").contains("error"));
		String link = act(ch, "GetLinkConditionAction jrd_comp=Product");
		assertTrue(link, link.contains("\"url\":\"http://x/?p=\""));
		assertTrue(act(ch, "GetActionDefinitionAction").contains("Not implemented"));
		// Entering the wizard on Table1 returns its definition as a TableDef bean over the Orders
		// query.
		String table = act(ch, "EnterWizardAction jrd_comp=Table1");
		assertTrue(table, table.contains("\"clazz\":\"com.mirevo.web.beans.TableDef\"") && table.contains("\"query\":\"Orders\""));
		// createReport opens a wizard channel with no report file; binding data to it must succeed
		// before the wizard can run.
		String created = run("webreport-service createReport catalog=/Sales/sales.cat");
		String wz = (String) new JSONObject(created).get("channel");
		assertFalse(act(wz, "WBindDataAction jrd_catalog=/Sales/sales.cat jrd_datasource_name=conn jrd_query_name=Orders").contains("error"));
		assertTrue(act(wz, "WRunReportAction").contains("\"terminal\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aFlyFormulaShownInATableColumnGivesItsValuesInTheRows() throws Exception {
		String ch = open("/Sales/sales.cls");
		act(ch, "InsertFlyFormulaAction jrd_objdef=\"{\"ds\":\"conn\",\"query\":\"Orders\",\"scope\":2,\"dname\":\"Double\",\"qdname\":\"Double\",\"exp\":\"AMOUNT*100\"}\"");
		// The formula column goes after column index 1, so each row gains a third value: Pen 10 ×
		// 100 = 1000 and Ink 20 × 100 = 2000.
		String col = act(ch, "InsertTableColumnAction jrd_comp=Table1 jrd_objdef=\"{\"columns\":[\"FlyFormula1\"],\"sqls\":[\"4\"],\"posIdx\":\"1\",\"type\":\"0\",\"before\":\"false\"}\"");
		assertFalse(col, col.contains("error"));
		String data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("\"vs\":[[\"Pen\"],[\"10\"],[\"1000\"]]") && data.contains("[[\"Ink\"],[\"20\"],[\"2000\"]]"));
		// A column naming a formula that does not exist is refused.
		String none = act(ch, "InsertTableColumnAction jrd_comp=Table1 jrd_objdef=\"{\"columns\":[\"NoSuch\"],\"sqls\":[\"4\"],\"posIdx\":\"1\",\"type\":\"0\",\"before\":\"false\"}\"");
		assertTrue(none, none.contains("\"error\":\"80050002\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void anOnScreenFilterKeepsTheSelectedValuesRows() throws Exception {
		// fc.cls is sales.cls with a filter control FC1 on PRODUCT added as Body1's first child;
		// replace changes nothing if the searched text is not in sales.cls, and the filter steps
		// below then fail.
		home.write("public/Sales/fc.cls", new String(java.nio.file.Files.readAllBytes(new java.io.File(home.home, "public/Sales/sales.cls").toPath()), "UTF-8")
				.replace("\"name\":\"Body1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":[", "\"name\":\"Body1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
						+ "{\"class\":\"jet.report.JetRptFilterControl\",\"name\":\"FC1\",\"props\":{\"ApplyToAll\":true},\"children\":["
						+ "{\"class\":\"jet.report.OnScreenFilter$OSFEntryObject\",\"name\":\"E1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\",\"ColumnName\":\"PRODUCT\",\"BLColumnName\":\"PRODUCT\"}}]},"));
		String ch = open("/Sales/fc.cls");
		// Selecting Ink in FC1 filters Table1 to the Ink row.
		act(ch, "OnScreenFilterAction jrd_comp=FC1 jrd_exp=\"{\"type\":\"constant\",\"real\":[\"Ink\"],\"sql\":12}\"");
		String data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("Ink") && !data.contains("Pen"));
		// The column values list the current selection and every value with its real and shown
		// text.
		String values = run("webreport-service getColumnValues channel=" + ch + " name=FC1 column=PRODUCT type=33 sqlType=12");
		assertTrue(values, values.contains("\"current\":[\"Ink\"]") && values.contains("{\"real\":\"Pen\",\"disp\":\"Pen\"}"));
		// Without jrd_exp the selection is cleared and both rows come back.
		act(ch, "OnScreenFilterAction jrd_comp=FC1");
		data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("Ink") && data.contains("Pen"));
		act(ch, "BrowserNavigatorAction jrd_type=\"1\""); // back: the Ink selection again
		data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains("Ink") && !data.contains("Pen"));
		// The filter action works only on a filter control, so Table1 gets an error.
		String notFc = act(ch, "OnScreenFilterAction jrd_comp=Table1 jrd_exp=\"{\"type\":\"constant\",\"real\":[\"Ink\"],\"sql\":12}\"");
		assertTrue(notFc, notFc.contains("\"error\":\"80050002\""));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aFilterControlTheWizardMakesFiltersTheReportItRuns() throws Exception {
		// A wizard channel builds a table over PRODUCT and AMOUNT and a filter control on PRODUCT
		// before the report runs.
		String wz = (String) new JSONObject(run("webreport-service createReport catalog=/Sales/sales.cat")).get("channel");
		act(wz, "WBindDataAction jrd_catalog=/Sales/sales.cat jrd_datasource_name=conn jrd_query_name=Orders");
		act(wz, q("WCreateTableAction jrd_comp=report_Body1 jrd_objdef=\"{'ds':'conn','query':'Orders','bv':'Orders','details':[{'fields':[{'field':{'iname':'PRODUCT'}},{'field':{'iname':'AMOUNT'}}]}]}\""));
		act(wz, q("WCreateFilterCtrlAction jrd_objdef=\"{'filters':[{'fields':[{'field':{'ds':'conn','query':'Orders','iname':'PRODUCT','mname':'PRODUCT'}}],'applyAll':true}]}\""));
		// WRunReportAction answers with the channel of the running report, and the later actions
		// use that channel, not the wizard's.
		String ch = (String) new JSONObject(act(wz, "WRunReportAction")).getJSONObject("result").get("channel");
		act(ch, "RunReportAction");
		String fc = run("webreport-service getComponent channel=" + ch + " name=FilterControl1");
		assertTrue(fc, fc.contains("\"ObjectType\":\"jet.report.JetRptFilterControl\""));
		act(ch, "OnScreenFilterAction jrd_comp=FilterControl1 jrd_exp=\"{\"type\":\"constant\",\"real\":[\"Ink\"],\"sql\":12}\"");
		String data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains(q("[['Ink'],['20']]")) && !data.contains("Pen"));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	/** The line with ' as " (JSON values of the requests). */
	static String q(String line) {
		// Every single quote becomes a double quote, so a value holding an apostrophe cannot be
		// written through q.
		return line.replace('\'', '"');
	}

	@Test
	public void aReportLinkOpensTheLinkedReportWithTheClickedValueAsItsCondition() throws Exception {
		String ch = open("/Sales/sales.cls");
		// Type 0 links to Table1 of Sheet1 in sales.cls, with PRODUCT of the target equal to the
		// clicked PRODUCT.
		assertFalse(act(ch, q("SaveLinkDefAction jrd_objdef=\"{'field':'Product','type':0,'desRptset':'/Sales/sales.cls','desRptsheet':'Sheet1',"
				+ "'desComp':'Table1','target':0,'condDefs':[{'desComps':['Table1'],'exp':['AND',['EQUALS',{'iname':'PRODUCT'},{'iname':'PRODUCT'}]]}]}\"")).contains("error"));
		String cond = act(ch, "GetLinkConditionAction jrd_comp=Product");
		// Before a click, the condition lists PRODUCT with an empty value.
		assertTrue(cond, cond.contains(q("'condis':{'PRODUCT':''}")));
		// Opening the link with PRODUCT Pen gives a new channel, read from result.channel_id,
		// whose table holds only Pen at 10.
		String opened = act(ch, q("OpenLinkReportAction jrd_comp=Product jrd_objdef=\"{'type':0,'target':0,'condis':{'PRODUCT':'Pen'}}\""));
		String data = run("webreport-service getTableData channel=" + new JSONObject(opened).getJSONObject("result").get("channel_id") + " name=Table1");
		assertTrue(data, data.contains(q("[['Pen'],['10']]")) && !data.contains("Ink"));
		opened = act(ch, q("OpenLinkReportAction jrd_comp=Product jrd_objdef=\"{'type':0,'target':0,'condis':{'PRODUCT':'Pen'},'params':{'pRegion':'West'}}\""));
		data = run("webreport-service getTableData channel=" + new JSONObject(opened).getJSONObject("result").get("channel_id") + " name=Table1");
		assertTrue(data, data.contains(q("[['Pen'],['30']]")) && !data.contains(q("['10']"))); // the link's parameter: West's rows
		// A link on a field that does not exist is refused.
		String none = act(ch, q("SaveLinkDefAction jrd_objdef=\"{'field':'Nosuch','type':0,'desRptset':'/Sales/sales.cls','desRptsheet':'Sheet1','target':0}\""));
		assertTrue(none, none.contains(q("'error':'80050002'")));
		// a field's detail report: the rows behind it with the detail columns saved for it
		home.write("public/Sales/detail.cls", new String(java.nio.file.Files.readAllBytes(new java.io.File(home.home, "public/Sales/sales.cls").toPath()), "UTF-8")
				.replace("\"ColumnName\":\"AMOUNT\"", "\"ColumnName\":\"AMOUNT\",\"BLColumnName\":\"AMOUNT\""));
		// detail.cls adds BLColumnName next to every "ColumnName":"AMOUNT" in sales.cls.
		String dt = open("/Sales/detail.cls");
		act(dt, "RuntimeParameterAction jrd_param$={\"pRegion\":[\"West\"]}"); // the detail shows the parent's rows
		// The detail of the Amount field is to show PRODUCT and REGION.
		act(dt, q("SaveDetailDefAction jrd_objdef=\"{'field':'Amount','fields':[{'field':{'iname':'PRODUCT'}},{'field':{'iname':'REGION'}}]}\""));
		run("webreport-service getTableData channel=" + dt + " name=Table1");
		// The detail report opens on its own channel and lists the West rows with a REGION column.
		opened = act(dt, q("OpenDetailReportAction jrd_comp=Amount jrd_objdef=\"{'target':0,'condis':{},'params':{'gPath':';'}}\""));
		data = run("webreport-service getTableData channel=" + new JSONObject(opened).getJSONObject("result").get("channel_id") + " name=Table1");
		assertTrue(data, data.contains(q("[['Pen'],['West']]")) && data.contains(q("[['Cup'],['West']]")) && !data.contains("East")
				&& data.contains(q("'coln':'REGION'")));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aChartBecomesACrosstabAndBack() throws Exception {
		String ch = open("/Sales/ct.cls");
		// CrossTab1 becomes Chart1 with PRODUCT as its category.
		act(ch, q("Crosstab2ChartAction jrd_comp=CrossTab1 jrd_objdef=\"{'ds':'conn','query':'Orders','category':{'field':{'iname':'PRODUCT'}},"
				+ "'primary':[{'type':'Bar','values':[{'field':{'iname':'AMOUNT'}}]}]}\""));
		String data = run("webreport-service getChartData channel=" + ch + " name=Chart1");
		assertTrue(data, data.contains(q("'category':['Pen','Ink']")));
		// Re-applying the chart with REGION as the category gives one East category.
		act(ch, q("WApplyAction jrd_comp=Chart1 jrd_objdef=\"{'ds':'conn','query':'Orders','category':{'field':{'iname':'REGION'}},"
				+ "'primary':[{'type':'Bar','values':[{'field':{'iname':'AMOUNT'}}]}]}\""));
		data = run("webreport-service getChartData channel=" + ch + " name=Chart1");
		assertTrue(data, data.contains(q("'category':['East'],'values':[[[{'v':'30'}]]]"))); // the sum of Pen 10 and Ink 20
		// The crosstab definition for the conversion back: REGION down the rows, PRODUCT across.
		String ct = q("\"{'ds':'conn','query':'Orders','rows':[{'field':{'iname':'REGION'}}],'cols':[{'field':{'iname':'PRODUCT'}}],'sums':[{'field':{'iname':'AMOUNT'}}]}\"");
		act(ch, "Chart2CrosstabAction jrd_comp=Chart1 jrd_objdef=" + ct);
		data = run("webreport-service getCrosstabData channel=" + ch + " name=CrossTab1");
		assertTrue(data, data.contains(q("'rows':[{'v':['East']")) && data.contains(q("'cols':[{'v':['Pen']")));
		// CrossTab1 is not a chart, so converting it is an error.
		String notChart = act(ch, "Chart2CrosstabAction jrd_comp=CrossTab1 jrd_objdef=" + ct);
		assertTrue(notChart, notChart.contains(q("'error':'80050002'")));
		run("webreport-service closeReportChannel channel=" + ch);
	}

	@Test
	public void aReportBuiltByTheWizardRunsOnTheDatabaseRows() throws Exception {
		String wz = (String) new JSONObject(run("webreport-service createReport catalog=/Sales/sales.cat")).get("channel");
		act(wz, "WBindDataAction jrd_catalog=/Sales/sales.cat jrd_datasource_name=conn jrd_query_name=Orders");
		String scope = "'ds':'conn','query':'Orders','bv':'Orders'";
		// The wizard puts a REGION and PRODUCT table into report_Body1, a one-cell tabular, and a
		// chart placed in that tabular's cell.
		act(wz, q("WCreateTableAction jrd_comp=report_Body1 jrd_objdef=\"{" + scope + ",'details':[{'fields':[{'field':{'iname':'REGION'}},{'field':{'iname':'PRODUCT'}}]}]}\""));
		act(wz, q("WCreateTabularAction jrd_objdef=\"{'cells':[{'colIndex':0,'rowIndex':0,'colSpan':1,'rowSpan':1,'width':1,'height':1}]}\""));
		act(wz, q("WCreateChartAction jrd_comp=TabularCell1 jrd_objdef=\"{" + scope + ",'category':{'field':{'iname':'PRODUCT'}},'primary':[{'type':'Bar','values':[{'field':{'iname':'AMOUNT'}}]}]}\""));
		String ch = (String) new JSONObject(act(wz, "WRunReportAction")).getJSONObject("result").get("channel");
		// pRegion is set before RunReportAction, so both the table and the chart show only West's
		// rows, Pen then Cup.
		run("webreport-service setParameter channel=" + ch + " name=pRegion values=[\"West\"]");
		act(ch, "RunReportAction");
		String data = run("webreport-service getTableData channel=" + ch + " name=Table1");
		assertTrue(data, data.contains(q("[['West'],['Pen']]")) && data.contains(q("[['West'],['Cup']]")) && !data.contains("East"));
		data = run("webreport-service getChartData channel=" + ch + " name=Chart1");
		assertTrue(data, data.contains(q("'category':['Pen','Cup']")));
		// the wizard on an opened report's table gives it a new definition
		String op = open("/Sales/sales.cls");
		// The wizard applied to a table of an opened report replaces its details, leaving AMOUNT
		// as its only column.
		act(op, q("WApplyAction jrd_comp=Table1 jrd_objdef=\"{'ds':'conn','query':'Orders','details':[{'fields':[{'field':{'iname':'AMOUNT'}}]}]}\""));
		data = run("webreport-service getTableData channel=" + op + " name=Table1");
		assertTrue(data, data.contains(q("[['10']]")) && !data.contains("Pen"));
		run("webreport-service closeReportChannel channel=" + op);
	}
}
