/*
 * Builds the structure engine through its factory. It runs on a catalog with one connection to an
 * in-memory H2 database filled by a SQL script, and a query filtered by the parameter pRegion,
 * plus a report set whose sheet holds a table over that query. The tests read the table's detail
 * rows through getData, run the query again after a parameter change, undo a structure action, and
 * check what happens for an unknown container and an unknown sheet. Env passes the shared params
 * map to the engine, so putting a value there and calling changeParameterValues changes the
 * query's filter.
 */
package jet.rptservice.structurengine;

import static org.junit.Assert.*;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.beans.AdapterInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.CatalogKeyImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jet.connect.DbChar;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.adapter.AdapterTypes;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.impl.DataServiceImpl;
import jet.dataservice.impl.adapter.TableDataModelImpl;
import jet.dataservice.impl.adapter.TableInfoImpl;
import jet.dataservice.impl.adapter.WGroupModelImpl;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/** The structure engine as the factory builds it, on a catalog over an H2 script and a report set with a table. */
public class StructureJetEngineTest {
	/**
	 * A new folder for each test holds the script, catalog and report set files.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * Shared with the engine through Env.getParamBuf. As a Hashtable, it accepts no null keys or
	 * values.
	 */
	private final Map<String, ParamDesc> params = new Hashtable<>();
	private StructureJetEngine engine;

	/**
	 * Writes the text as UTF-8 into the temporary folder and returns the file.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(home.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Before
	public void openEngine() throws Exception {
		// Four orders; the default region, East, matches the first two.
		write("sales.sql", "DROP TABLE IF EXISTS ORDERS;\n"
				+ "CREATE TABLE ORDERS(REGION VARCHAR(10), PRODUCT VARCHAR(20), AMOUNT INT);\n"
				+ "INSERT INTO ORDERS VALUES('East','Pen',10),('East','Ink',20),('West','Pen',30),('West','Cup',40);\n");
		// A JSON catalog. H2 runs the script named in INIT when the connection opens, and the
		// query filters REGION by the parameter pRegion, which defaults to East.
		File cat = write("sales.cat", "{\"name\":\"Sales\",\"connections\":[{\"name\":\"conn\","
				+ "\"url\":\"jdbc:h2:mem:sales;INIT=RUNSCRIPT FROM 'sales.sql'\",\"user\":\"sa\",\"password\":\"\"}],"
				+ "\"queries\":[{\"name\":\"Orders\",\"connection\":\"conn\","
				+ "\"sql\":\"select REGION, PRODUCT, AMOUNT from ORDERS where REGION = @pRegion\"}],"
				+ "\"parameters\":[{\"name\":\"pRegion\",\"type\":\"String\",\"default\":\"East\"}]}");
		// The report set defines data set DS1 on that connection and query, and sheet Sheet1,
		// whose body holds table Table1 over DS1 with the fields Product and Amount.
		File cls = write("sales.cls", "{\"class\":\"jet.reportset.JetRptReportSet\",\"name\":\"Sales\",\"children\":["
				+ "{\"class\":\"jet.reportset.JetRptDataSet\",\"name\":\"DS1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\"}},"
				+ "{\"class\":\"jet.reportset.JetRptReport\",\"name\":\"Sheet1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptReportBody\",\"name\":\"Body1\",\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptNewTable\",\"name\":\"Table1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Product\",\"props\":{\"ColumnName\":\"PRODUCT\"}},"
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Amount\",\"props\":{\"ColumnName\":\"AMOUNT\"}}]}]}]}]}");
		JetUUniverse universe = ReportTools.loadUniverse(cat.getPath());
		JetRptReportSet rptSet = (JetRptReportSet) jet.jetc.ReportLoader.read(cls.getPath());
		// The key under which the catalog is registered with the data service; the engine is given
		// the same key so it finds the catalog.
		CatalogKey key = new CatalogKeyImpl(new ResourceDef("/sales.cat", -1, false));
		DataServiceImpl dataService = new DataServiceImpl();
		dataService.registCatalog(key, universe);
		// The user name and sheet passed here match Env. init is called once before any test reads
		// data.
		engine = StructureJetEngineFactory.createStructureJetEngine(RptSetInfoFactory.createRptSetDirectInfo(rptSet),
				universe, "alice", new String[] { "Sheet1" }, new Env(), dataService, key);
		engine.init();
	}

	/** The table's detail records, "PRODUCT/AMOUNT" each. */
	private List<String> rows() throws Exception {
		// A group model with no groups and only PRODUCT and AMOUNT as detail columns, so every
		// record lands in the root group.
		WGroupModelImpl model = new WGroupModelImpl();
		List metas = new ArrayList();
		for (String column : new String[] { "PRODUCT", "AMOUNT" }) {
			WMetaDataImpl meta = new WMetaDataImpl();
			meta.setColumnName(column);
			meta.addName(column);
			metas.add(meta);
		}
		model.setDetailMetaDatas(metas);
		TableInfoImpl table = new TableInfoImpl();
		table.setGroupModel(model);
		table.setHasDetail(true);
		// Position 1 with a count of 100 covers every row of this small table.
		table.setCureRecordPos(1);
		table.setRecordCnt(100);
		AdapterInfoImpl info = new AdapterInfoImpl(AdapterTypes.ADAPTER_TABLE);
		info.setDataContainerInfo(table);
		// The engine runs the query behind Table1 on Sheet1 and returns the table data model built
		// from the given adapter info.
		TableDataModelImpl data = (TableDataModelImpl) engine.getData("Sheet1", "Table1", info);
		List<String> rows = new ArrayList<>();
		for (Object r : data.getGroup().getDetailRecords()) {
			List<String> values = new ArrayList<>();
			for (Object v : ((WRecord) r).getValues())
				values.add(((WDbValue) v).getString() != null ? ((WDbValue) v).getString() : String.valueOf(((WDbValue) v).getInt()));
			rows.add(String.join("/", values));
		}
		return rows;
	}

	@Test
	public void tableRowsComeFromTheDatabase() throws Exception {
		// pRegion defaults to East, so only East's two orders appear.
		assertEquals("[Pen/10, Ink/20]", rows().toString());
	}

	@Test
	public void aChangedParameterQueriesAgain() throws Exception {
		// The first read runs the query with the default value before the parameter changes.
		rows();
		// The new value goes into the map the engine reads through Env. changeParameterValues then
		// names the changed parameter so the engine queries again.
		params.put("pRegion", new ParamDesc("pRegion", "String", new DbChar("West")));
		engine.changeParameterValues(new String[] { "pRegion" });
		assertEquals("[Pen/30, Cup/40]", rows().toString());
	}

	@Test
	public void aStructureActionIsUndone() throws Exception {
		Hashtable action = new Hashtable();
		action.put("comp_name", "Amount");
		// This action removes the component named in comp_name, as the next assertion shows, and
		// it can be undone.
		engine.doAction(99, action);
		assertNull(engine.getReport("Sheet1").nameToObject("Amount"));
		assertTrue(engine.canUndo());
		engine.undo();
		assertNotNull(engine.getReport("Sheet1").nameToObject("Amount"));
	}

	@Test
	public void anUnknownContainerIsTheEnginesError() throws Exception {
		try {
			// An unknown container on a known sheet throws with error code 225004, while an
			// unknown sheet gives null instead of an exception.
			engine.getData("Sheet1", "NoTable", new AdapterInfoImpl(AdapterTypes.ADAPTER_TABLE));
			fail();
		} catch (JRScheduleException e) {
			assertEquals(225004, e.getErrorCode());
		}
		assertNull(engine.getData("NoSheet", "Table1", new AdapterInfoImpl(AdapterTypes.ADAPTER_TABLE)));
	}

	/**
	 * The engine environment for these tests: user alice in a single session, US locale, and
	 * single-threaded. It passes the shared params map as its parameter buffer, and its lookups
	 * for dynamic query info, security data and where portions return null.
	 */
	private class Env implements EngineEnv {
		public String getUserName() {
			return "alice";
		}

		public String getSessionId() {
			return "s1";
		}

		public String getReportId() {
			return "Sales";
		}

		public Locale getLocale() {
			return Locale.US;
		}

		public Map getParamBuf() {
			// The engine reads parameter values from this map, so tests change a parameter by
			// putting a value into params.
			return params;
		}

		public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
			return null;
		}

		public SecurityContext getSecurityContext() {
			return new SecurityContext("alice");
		}

		public SecurityData getSecurityData() {
			return null;
		}

		public int getLimitedRecordNumber() {
			return 0;
		}

		public String getWhereName(String dataSourceName, String where) {
			return null;
		}

		public String getWherePortion(String dataSourceName, String portion) {
			return null;
		}

		public boolean isSingleThread() {
			return true;
		}
	}
}
