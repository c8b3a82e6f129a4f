/*
 * Starts a report server on a new temporary home, logs one user into its WebOS service and sends
 * pagereport CloseReportAction requests through doAction. start runs once before the tests and
 * fills the static fields they share, so request works only after it; stop shuts the services down
 * at the end. The tests check that a close removes just the named report set of a session, that
 * repeating it returns an error, and that a missing id is an error naming it.
 */
package com.mirevo.web.modules.pagereport;

import static org.junit.Assert.*;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.ID;

import java.nio.file.Files;
import java.util.Arrays;

import jet.server.jrserver.JRRptServer;
import jet.web.dhtml.DHTMLService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** CloseReportAction through the WebOS service: it hands the close to the page report service. */
public class CloseReportActionTest {

	static JRRptServer server;
	static WebOSService webos;
	static UserInfoImpl user = new UserInfoImpl("alice");
	static ID pid;

	@BeforeClass
	public static void start() throws Exception {
		server = new JRRptServer(Files.createTempDirectory("reporthome").toString());
		server.startServices();
		webos = (WebOSService) server.getService(WebOSService.class.getName());
		pid = webos.login(user);
	}

	@AfterClass
	public static void stop() {
		server.stopServices();
	}

	/**
	 * The line is split at single spaces, so no value may hold a space; the words become
	 * parameters, the logged-in user is added as jrd_userinfo, and the request goes to the
	 * pagereport module under the login id.
	 */
	static ActionResult request(String line) throws Exception {
		ActionParameterImpl p = JRRptServer.parameter(Arrays.asList(line.split(" ")));
		p.setParameter("jrd_userinfo", user);
		return webos.doAction(pid, "pagereport", p);
	}

	@Test
	public void closesTheSessionsReportSet() throws Exception {
		// Two sets in one session let the asserts show that closing rs1 leaves rs2 open.
		DHTMLService.getInstance().openReportSet("s1", "rs1");
		DHTMLService.getInstance().openReportSet("s1", "rs2");
		assertTrue(request("pagereport CloseReportAction jrd_session=s1 jrd_rptsetid=rs1 jrd_rptsheet=Sheet1").isOK());
		assertFalse(DHTMLService.getInstance().isOpen("s1", "rs1"));
		assertTrue(DHTMLService.getInstance().isOpen("s1", "rs2"));

		ActionResult again = request("pagereport CloseReportAction jrd_session=s1 jrd_rptsetid=rs1 jrd_rptsheet=Sheet1");
		assertFalse("the service's error comes back", again.isOK());
		// The mask keeps the low 24 bits of the code, so higher bits do not affect the comparison.
		assertEquals(16711681, again.getErrorCode() & 0xFFFFFF);
	}

	@Test
	public void missingIdsAreErrors() throws Exception {
		ActionResult noSession = request("pagereport CloseReportAction jrd_rptsetid=rs1");
		// The error's first parameter names the missing id: the session here, the report set in
		// the next request.
		assertEquals(524291, noSession.getErrorCode() & 0xFFFFFF);
		assertTrue(noSession.getException().getErrorParams()[0].contains("sessionid"));
		assertTrue(request("pagereport CloseReportAction jrd_session=s1").getException().getErrorParams()[0].contains("rptsetid"));
	}
}
