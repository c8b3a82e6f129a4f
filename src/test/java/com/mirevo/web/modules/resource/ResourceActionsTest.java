/*
 * Sends resource module requests through a ReportHome that start builds once and stop shuts down,
 * so all tests see the same home and its Sales folder. home.ok yields the JSON result of a request
 * line, while home.request returns the ActionResult itself, used where the call is expected to
 * fail. The tests cover the recursive resource tree, the catalog that belongs to a report, turning
 * a data container into a library component file, and the error for a path that does not exist.
 */
package com.mirevo.web.modules.resource;

import static org.junit.Assert.*;

import com.mirevo.web.ActionResult;
import com.mirevo.web.modules.ReportHome;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The resource module's jobs through WebOSServiceImpl.doAction, on the shared report home. */
public class ResourceActionsTest {

	static ReportHome home;

	@BeforeClass
	public static void start() throws Exception {
		home = new ReportHome();
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	@Test
	public void theResourceTreeListsTheReportHomeWithPermissions() throws Exception {
		// A recursive listing from the root must include the Sales report and catalog by their
		// inner names, and a permission value of 15.
		String tree = home.ok("resource GetResourceTreeAction jrd_path=/ jrd_recursive=true").toString();
		assertTrue(tree, tree.contains("\"iname\":\"/Sales/sales.cls\""));
		assertTrue(tree, tree.contains("\"iname\":\"/Sales/sales.cat\""));
		assertTrue(tree, tree.contains("\"permission\":\"15\""));
	}

	@Test
	public void theCatalogOfAReportIsTheCatalogBesideIt() throws Exception {
		JSONObject cat = home.ok("resource GetCatalogAction jrd_path=/Sales/sales.cls");
		assertEquals("/Sales/sales.cat", cat.get("name"));
	}

	@Test
	public void aDataContainerBecomesALibraryComponent() throws Exception {
		// The part after "!" addresses Table1 of Sheet1 inside the report; the result names the
		// written .lc file, whose content must mention Table1.
		JSONObject lc = home.ok("resource ConvertLCAction jrd_path=/Sales/sales.cls!/Sheet1/Table1");
		File file = new File((String) lc.get("name"));
		assertTrue(file.getName().endsWith(".lc"));
		assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).contains("Table1"));
	}

	@Test
	public void aPathThatIsNotThereIsAnError() throws Exception {
		ActionResult r = home.request("resource GetCatalogAction jrd_path=/Nope/x.cls");
		assertFalse(r.isOK());
		// The mask keeps the low 24 bits of the error code for the comparison.
		assertEquals(262164, r.getErrorCode() & 0xffffff);
	}
}
