/*
 * Starts a report server on a fresh temporary home and checks the WebOS service it exposes: user
 * processes, file access, real paths, preferences and action dispatch. One login for alice is made
 * before the tests, and its process ID is passed with each action. request turns a space-separated
 * line into a module name and parameters, and ok also demands success and returns the JSON result.
 * Stopping the server at the end must remove its temp folder and alice's process entry.
 */
package com.mirevo.web.service;

import static org.junit.Assert.*;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.FileService;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import jet.server.api.UserPreferenceManager;
import jet.server.jrserver.JRRptServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The WebOS service as the host stand-in starts it and as its example joins requests to it. */
public class WebOSServiceTest {

	static File home;
	static JRRptServer server;
	static WebOSService webos;
	static UserInfoImpl user = new UserInfoImpl("alice");
	static ID pid;

	@BeforeClass
	public static void start() throws Exception {
		home = Files.createTempDirectory("reporthome").toFile();
		// Maps a help ID to intro.html for the getRealPath checks in realPathOfHostFileAndHelpId.
		Files.write(new File(home, "Hyperlink.txt").toPath(), "ddf6e8e0=intro.html\n".getBytes());
		server = new JRRptServer(home.getPath());
		server.startServices();
		webos = (WebOSService) server.getService(WebOSService.class.getName());
		// The process ID of alice's session, used by every action call and expected gone from
		// /proc once the server stops.
		pid = webos.login(user);
	}

	@AfterClass
	public static void stop() {
		// Read before stopping, since the check after stop is that this folder no longer exists.
		File temp = ServiceContext.getInstance().getTempDir();
		assertTrue(temp.isDirectory());
		server.stopServices();
		assertFalse("stop releases the temp folder", temp.exists());
		assertNull(VFileSystem.getFileSystem().getProc().getFile(pid.toString()));
	}

	static ActionResult request(String line) throws Exception {
		// The first token is the module name and the whole token list goes to the parameter
		// parser, so values in a test line cannot contain spaces.
		ActionParameterImpl p = JRRptServer.parameter(Arrays.asList(line.split(" ")));
		// Every action carries the caller's user info under jrd_userinfo.
		p.setParameter("jrd_userinfo", user);
		return webos.doAction(pid, line.split(" ")[0], p);
	}

	static JSONObject ok(String line) throws Exception {
		ActionResult r = request(line);
		// On failure the assertion message is the result as JSON, which shows its error code.
		assertTrue(JRRptServer.toJSON(r), r.isOK());
		return (JSONObject) r.getResultObject().toJSONObject();
	}

	@Test
	public void loginMakesAProcessAndLogoutRemovesIt() {
		ID other = webos.login(new UserInfoImpl("bob"));
		assertNotEquals(pid, other);
		VFileSystem vfs = ServiceContext.getInstance().getVFS();
		// A login creates both a process entry under /proc and a home folder for the user; logout
		// removes the process entry.
		assertNotNull(vfs.getProc().getFile(other.toString()));
		assertNotNull(vfs.getHome().getFile("bob"));
		webos.logout(other);
		assertNull(vfs.getProc().getFile(other.toString()));
	}

	@Test
	public void fileAccess() throws Exception {
		String path = new File(home, "data.txt").getPath();
		FileService.Handle h = webos.open(path, "rw");
		// Eleven bytes are written; seeking to 6 and asking for 100 returns only the 5 bytes left,
		// "world".
		webos.write(h, "hello world".getBytes());
		assertEquals(11, webos.length(h));
		webos.seek(h, 6);
		assertEquals(6, webos.getpos(h));
		assertEquals("world", new String(webos.read(h, 100)));
		webos.close(h);
		assertTrue(webos.exists(path));
		assertFalse(webos.exists(path + ".no"));
		// After close the handle no longer resolves, so reading through it throws
		// FileNotFoundException.
		try {
			webos.read(h, 1);
			fail("a closed handle is gone");
		} catch (FileNotFoundException expected) {
		}
		assertEquals("hello world", new String(webos.openEx(path, "r").read(64)));
	}

	@Test
	public void realPathOfHostFileAndHelpId() {
		File proc = new File(ServiceContext.getInstance().getTempDir(), pid.toString());
		// A /proc path maps into the process's folder inside the service temp folder.
		assertEquals(new File(proc, "out.pdf").getAbsolutePath(), webos.getRealPath("/proc/" + pid + "/out.pdf"));
		assertEquals("/help/intro.html", webos.getRealPath("/help/ddf6e8e0"));
		// A help ID with no entry in Hyperlink.txt maps to "/".
		assertEquals("unknown help id", "/", webos.getRealPath("/help/nosuch"));
		assertEquals(new File(home, "help").getPath() + File.separator + "img" + File.separator + "a.png",
				webos.getRealPath("/help/img/a.png"));
	}

	@Test
	public void uuidAndUnknownModule() throws Exception {
		String a = ok("service GetUUIDAction").getString("uuid");
		assertNotEquals(a, ok("service GetUUIDAction").getString("uuid"));
		ActionResult r = request("nosuch GetUUIDAction");
		assertFalse(r.isOK());
		// Only the low 24 bits of the error code are compared, so any bits above them are ignored.
		assertEquals(524309, r.getErrorCode() & 0xFFFFFF);
	}

	@Test
	public void preferencesByCategoryAndKeys() throws Exception {
		assertEquals("{\"color\":\"red\",\"size\":3}",
				ok("preference SetPreferenceAction category=view prefers={\"color\":\"red\",\"size\":3}").toString());
		// "__NULL__" removes color while size is overwritten, leaving only size 4 in the view
		// category.
		ok("preference SetPreferenceAction category=view prefers={\"size\":4,\"color\":\"__NULL__\"}");
		assertEquals("{\"size\":4}", ok("preference GetPreferenceAction category=view").toString());
		// Without a category, keys are stored for the user alone and read back by a JSON array of
		// key names.
		ok("preference SetPreferenceAction prefers={\"theme\":\"dark\",\"n\":[1,2]}");
		assertEquals("{\"n\":[1,2],\"theme\":\"dark\"}",
				ok("preference GetPreferenceAction keys=[\"n\",\"theme\"]").toString());
		// kept in the report home, so a restarted server reads them back
		UserPreferenceManager again = new UserPreferenceManager(new File(home, "preferences"));
		assertEquals("dark", again.get("alice", "theme"));
		// keys must be a JSON array; a bare name fails.
		assertFalse(request("preference GetPreferenceAction keys=theme").isOK());
		assertEquals("a category never set", 196610,
				request("preference GetPreferenceAction category=none").getErrorCode() & 0xFFFFFF);
	}

	@Test
	public void remoteServiceDelegates() throws Exception {
		// The remote wrapper handles login, an action and logout for its own user, carol.
		RemoteWebOSService remote = (RemoteWebOSService) server.getRemoteService(WebOSService.class.getName());
		ID other = remote.login(new UserInfoImpl("carol"));
		ActionResult r = remote.doAction(other, "service", new ActionParameterImpl("GetUUIDAction"));
		assertTrue(r.isOK());
		remote.logout(other);
	}
}
