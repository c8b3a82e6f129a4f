// Stand-in for the report server's web container and the servlet part of its web reports: the second example start.
// It starts the report server's services on a report home (as JRRptServer.main does) and Jetty on 127.0.0.1 (port:
// system property "jrd.port", default 8888), whose context (the web application "webapp" of the classpath) inits
// the web report client (WRPTClientContext) and serves /webreport/*:
//   /webreport/open?jrd_user=alice&report=/Sales/sales.cls&catalog=/Sales/sales.cat[&format=pdf]
//       opens a report window (the report opened by the web report service on a new channel of the window),
//   /webreport/window?id=<window>[&format=...]   finds it again (and keeps it alive),
//   /webreport/close?id=<window>                  closes it (through the WebOS service's webreport module),
// each answering the window's JSON with the report's page title in the request's language (the NLS provider of
// its locale) and the format's MIME type (an unknown window, format or call is an error page). A window not found
// again for the close delay expires (ClientContext.properties); a user's windows expire with the HTTP session
// (system property "jrd.session.timeout", seconds, default 1800). Stopping (Ctrl-C, kill) destroys the client, then
// stops the services.
package jet.server.jrserver;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.Report;
import com.mirevo.web.modules.webreport.client.ReportWindow;
import com.mirevo.web.modules.webreport.client.WRPTClientContext;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

import jet.server.api.UserSession;
import jet.server.api.http.HttpUtil;

public class JRWebServer {

	/** The session attribute holding the user's session on the report server. */
	static final String USER_SESSION = "jrd_usersession";

	/** The page (template.properties key) a report window shows. */
	static final String PAGE = "report";

	/** @return Jetty on 127.0.0.1:port serving the web report client (not started). */
	public static Server createWebServer(int port, int sessionTimeout) {
		Server jetty = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.setBaseResource(Resource.newClassPathResource("/webapp"));
		context.getSessionHandler().setMaxInactiveInterval(sessionTimeout);
		ClientListener listener = new ClientListener();
		context.addEventListener(listener);
		context.getSessionHandler().addEventListener(listener);
		context.addServlet(new ServletHolder(new WindowServlet()), "/webreport/*");
		jetty.setHandler(context);
		return jetty;
	}

	/** java jet.server.jrserver.JRWebServer [reportHome] (-Djrd.port=8888) */
	public static void main(String[] args) throws Exception {
		JRRptServer server = new JRRptServer(args.length > 0 ? args[0] : "reporthome");
		server.startServices();
		int port = Integer.getInteger("jrd.port", 8888);
		Server jetty = createWebServer(port, Integer.getInteger("jrd.session.timeout", 1800));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				jetty.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			server.stopServices();
			System.out.println("stopped");
		}));
		jetty.start();
		System.out.println("web report client on http://127.0.0.1:" + port + "/webreport/ (report home "
				+ server.getReportHome() + ")");
		jetty.join();
	}

	/** Inits the web report client with the context, destroys it at the end; a user's session expiring ends his. */
	static class ClientListener implements ServletContextListener, HttpSessionListener {

		public void contextInitialized(ServletContextEvent event) {
			WRPTClientContext.init(event.getServletContext());
		}

		public void contextDestroyed(ServletContextEvent event) {
			WRPTClientContext.destroy();
		}

		public void sessionCreated(HttpSessionEvent event) {
		}

		public void sessionDestroyed(HttpSessionEvent event) {
			UserSession session = (UserSession) event.getSession().getAttribute(USER_SESSION);
			if (session != null)
				session.expire();
		}
	}

	/** The servlet of the report windows: open, window (find) and close. */
	static class WindowServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				if (!WRPTClientContext.checkLogin(request, response))
					return;
				WRPTClientContext.getHttpRptServer(request);
				UserInfo user = WRPTClientContext.getUserInfo(request);
				WindowManager windows = WRPTClientContext.getWindowManager();
				String call = request.getPathInfo() == null ? "" : request.getPathInfo();
				String format = request.getParameter("format") != null ? request.getParameter("format") : "html";
				if (WRPTClientContext.getMIMEType(format) == null) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No MIME type for the format " + format);
					return;
				}
				ReportWindow window;
				switch (call) {
				case "/open":
					window = open(request, response, user, windows);
					break;
				case "/window":
				case "/close":
					window = find(request, response, windows);
					if (window != null && call.equals("/close")) {
						close(user, window.getID());
						reply(response, new JSONObject().put("closed", window.getID().toString()));
						return;
					}
					break;
				default:
					response.sendError(HttpServletResponse.SC_NOT_FOUND, "No call " + call
							+ " (/webreport/open, /webreport/window, /webreport/close)");
					return;
				}
				if (window == null)
					return;
				JSONObject json = (JSONObject) window.toJSONObject();
				json.put("report", window.getReport().getReportInfo().getReportName());
				json.put("title", WRPTClientContext.getPageTitle(PAGE, WRPTClientContext.getNLSProvider(request.getLocale())));
				json.put("mimeType", WRPTClientContext.getMIMEType(format));
				reply(response, json);
			} catch (WRException e) {
				error(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			}
		}

		/** Opens a report (parameters report, catalog) in a new window of the user; null after an error page. */
		private ReportWindow open(HttpServletRequest request, HttpServletResponse response, UserInfo user,
				WindowManager windows) throws IOException, WRException {
			String report = request.getParameter("report");
			if (report == null) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No report: open?report=<path>&catalog=<path>");
				return null;
			}
			ReportWindow window = windows.createWindow(user.getUserID(), Tools.getUniqueID(), user);
			window.bindUserSession(userSession(request.getSession(true), user));
			ActionParameterImpl p = new ActionParameterImpl("OpenReportAction");
			p.setParameter("jrd_report", new ResourceDef(report, -1, false).toJSONObject().toString());
			p.setParameter("jrd_catalog", new ResourceDef(request.getParameter("catalog"), -1, false).toJSONObject()
					.toString());
			WebReportService service = WRPTClientContext.getWebReportService();
			ActionResult result = service.openReport(window.getID(), user, p);
			if (!result.isOK()) {
				windows.closeWindow(window.getID());
				window.close(true);
				error(response, HttpServletResponse.SC_BAD_REQUEST, result.getException());
				return null;
			}
			ChannelReport opened = new ChannelReport(service, window.getID(), result.getChannelID(), report);
			window.putObject(opened.getID(), opened);
			window.setCurrentReportAs(opened.getID());
			return window;
		}

		/**
		 * Closes a window and its reports through the webreport module's CloseReportAction, run by the WebOS service
		 * in a temporary process of the user (one the action removes when it is done).
		 */
		private void close(UserInfo user, ID window) throws WRException {
			ActionParameterImpl p = new ActionParameterImpl("CloseReportAction");
			p.setParameter("jrd_window", window.toString());
			p.setParameter("jrd_userinfo", user);
			WebOSService webos = (WebOSService) HttpUtil.getHttpRptServer().getService(WebOSService.class.getName());
			ActionResult result = webos.doAction(Tools.parseID("temp-" + Tools.getUniqueID()), "webreport", p);
			if (!result.isOK())
				throw result.getException();
		}

		/** @return the window of the parameter id; null after an error page (expired, or none). */
		private ReportWindow find(HttpServletRequest request, HttpServletResponse response, WindowManager windows)
				throws IOException {
			String id = request.getParameter("id");
			if (id == null) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No window id: ?id=<window>");
				return null;
			}
			ReportWindow window = windows.getWindow(Tools.parseID(id));
			if (window != null)
				return window;
			Result expired = windows.isExpiredId(Tools.parseID(id));
			if (expired != null)
				error(response, HttpServletResponse.SC_GONE, expired.getException());
			else
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "No window " + id);
			return null;
		}

		/** @return the user's session on the report server, kept in his HTTP session. */
		private static UserSession userSession(HttpSession session, UserInfo user) {
			synchronized (session) {
				UserSession us = (UserSession) session.getAttribute(USER_SESSION);
				if (us == null) {
					us = new UserSession(user.getUserID());
					session.setAttribute(USER_SESSION, us);
				}
				return us;
			}
		}

		private static void reply(HttpServletResponse response, JSONObject json) throws IOException {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().println(json.toString());
		}

		private static void error(HttpServletResponse response, int status, WRException e) throws IOException {
			response.sendError(status, WRException.intToErrString(e.getErrorCode())
					+ (e.getMessage() != null ? " " + e.getMessage() : ""));
		}
	}

	/** A report of a window: a channel the web report service opened; closing it closes the channel. */
	static class ChannelReport implements Report {

		private final WebReportService service;
		private final ID windowId;
		private final ID channelId;
		private final String reportSet;
		private BinaryDataMap binaryData;

		ChannelReport(WebReportService service, ID windowId, ID channelId, String reportSet) {
			this.service = service;
			this.windowId = windowId;
			this.channelId = channelId;
			this.reportSet = reportSet;
		}

		public ID getID() {
			return channelId;
		}

		public ReportInfo getReportInfo() throws WRException {
			Result result = service.getReportInfo(windowId, channelId, new Properties());
			if (!result.isOK())
				throw result.getException();
			return (ReportInfo) result.getResultObject();
		}

		public LinkPathDef getLinkPathDef() throws WRException {
			LinkPathDef def = new LinkPathDef();
			KVMapDef path = new KVMapDef();
			path.put(LinkPathDef.CHANNEL, channelId.toString());
			path.put(LinkPathDef.RPTSET, reportSet);
			def.addLinkPath(path);
			return def;
		}

		public synchronized BinaryDataMap getBinaryDataBuffer() {
			if (binaryData == null)
				binaryData = new BinaryDataMap();
			return binaryData;
		}

		public synchronized void close() {
			service.closeReportChannel(windowId, channelId);
			if (binaryData != null)
				binaryData.destroy();
			binaryData = null;
		}
	}
}
