package com.mirevo.web.modules;

import static org.junit.Assert.assertTrue;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jet.server.jrserver.JRRptServer;

/**
 * A report home the module tests share: public/Sales holds an H2 script, a catalog over it (query Orders with the
 * parameter pRegion, default East) and a report set (sheet Sheet1: a page whose body holds table Table1, its detail
 * row showing PRODUCT and AMOUNT of data set DS1); the host started on it, alice logged in, and requests joined as
 * the example joins them.
 */
public class ReportHome {

	public final File home;
	public final JRRptServer server;
	public final WebOSService webos;
	public final UserInfoImpl user = new UserInfoImpl("alice");
	public final ID pid;

	public ReportHome() throws Exception {
		// Each ReportHome gets a fresh temporary folder, so two homes never see each other's
		// files.
		home = Files.createTempDirectory("reporthome").toFile();
		// The drop runs first so the script can run again on a database that already has ORDERS.
		// There are four rows: East Pen 10, East Ink 20, West Pen 30 and West Cup 40.
		write("public/Sales/sales.sql", "DROP TABLE IF EXISTS ORDERS;\n"
				+ "CREATE TABLE ORDERS(REGION VARCHAR(10), PRODUCT VARCHAR(20), AMOUNT INT);\n"
				+ "INSERT INTO ORDERS VALUES('East','Pen',10),('East','Ink',20),('West','Pen',30),('West','Cup',40);\n");
		// The connection runs sales.sql when it opens. Orders filters on @pRegion, and pRegion
		// defaults to East, so an unparameterised run sees only Pen 10 and Ink 20.
		write("public/Sales/sales.cat", "{\"name\":\"Sales\",\"connections\":[{\"name\":\"conn\","
				+ "\"url\":\"jdbc:h2:mem:sales;INIT=RUNSCRIPT FROM 'sales.sql'\",\"user\":\"sa\",\"password\":\"\"}],"
				+ "\"queries\":[{\"name\":\"Orders\",\"connection\":\"conn\","
				+ "\"sql\":\"select REGION, PRODUCT, AMOUNT from ORDERS where REGION = @pRegion\"}],"
				+ "\"parameters\":[{\"name\":\"pRegion\",\"type\":\"String\",\"default\":\"East\"}]}");
		write("public/Sales/sales.cls", "{\"class\":\"jet.reportset.JetRptReportSet\",\"name\":\"Sales\",\"children\":["
				+ "{\"class\":\"jet.reportset.JetRptDataSet\",\"name\":\"DS1\",\"props\":{\"DataSourceName\":\"conn\",\"QueryName\":\"Orders\"}},"
				+ "{\"class\":\"jet.reportset.JetRptReport\",\"name\":\"Sheet1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptPagePanel\",\"name\":\"Page1\",\"props\":{\"PageUsage\":1},\"children\":["
				+ "{\"class\":\"jet.report.JetRptReportBody\",\"name\":\"Body1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptNewTable\",\"name\":\"Table1\",\"props\":{\"DataSetName\":\"DS1\"},\"children\":["
				+ "{\"class\":\"jet.report.table.JetRptTableDetail\",\"name\":\"Detail1\",\"children\":["
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Product\",\"props\":{\"ColumnName\":\"PRODUCT\"}},"
				+ "{\"class\":\"jet.report.JetRptDBField\",\"name\":\"Amount\",\"props\":{\"ColumnName\":\"AMOUNT\"}}]}]}]}]}]}]}");
		write("Hyperlink.txt", "");
		// Every file is written before the server starts on the folder.
		server = new JRRptServer(home.getPath());
		server.startServices();
		webos = (WebOSService) server.getService(WebOSService.class.getName());
		// Every request and the final logout use this pid.
		pid = webos.login(user);
	}

	public File write(String path, String text) throws Exception {
		File f = new File(home, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Runs a request line "module action key=value ..." as the example does. */
	public ActionResult request(String line) throws Exception {
		// The first word of the line names the module and is passed to doAction. jrd_userinfo is
		// added to every request, so each action runs as alice.
		ActionParameterImpl p = JRRptServer.parameter(JRRptServer.split(line));
		p.setParameter("jrd_userinfo", user);
		return webos.doAction(pid, JRRptServer.split(line).get(0), p);
	}

	/** Runs a request line that must succeed; returns its result's JSON. */
	public JSONObject ok(String line) throws Exception {
		ActionResult r = request(line);
		// The result's JSON is the failure message, so a refused request shows its error.
		assertTrue(JRRptServer.toJSON(r), r.isOK());
		// This is null when the result carries no object.
		return r.getResultObject() == null ? null : (JSONObject) r.getResultObject().toJSONObject();
	}

	public void stop() {
		// The session is ended while the services are still running.
		webos.logout(pid);
		server.stopServices();
	}
}
