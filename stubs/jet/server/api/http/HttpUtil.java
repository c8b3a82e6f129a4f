// Stand-in for the report server's HTTP tools: the report server the web tier runs in (the one last created).
package jet.server.api.http;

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
}
