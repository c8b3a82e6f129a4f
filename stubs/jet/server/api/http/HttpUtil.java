// Stand-in for the report server's HTTP tools: the report server the web tier runs in (the one last created).
package jet.server.api.http;

import javax.servlet.http.HttpServletRequest;

import jet.server.jrserver.JRRptServer;

public class HttpUtil {

	private static JRRptServer server;

	/** Called by the server when it is created. */
	public static void setHttpRptServer(JRRptServer rptServer) {
		server = rptServer;
	}

	public static JRRptServer getHttpRptServer() {
		return server;
	}

	/** @return the report server a request of the web tier is served by (the one server of this JVM). */
	public static JRRptServer getHttpRptServer(HttpServletRequest request) {
		return server;
	}

	/** @return whether the web tier runs without a report server in its JVM (it would reach one through RMI). */
	public static boolean isRemoteServer() {
		return server == null;
	}

	/** @return whether the web tier runs in the report server's JVM. */
	public static boolean isStandaloneServer() {
		return server != null;
	}
}
